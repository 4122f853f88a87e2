/*
 * Gathers CPU data for the CPU type from Linux files and child processes. collectFingerprint keeps
 * only the first processor block of /proc/cpuinfo, read by running cat, plus the number of blocks
 * read. collectTracking combines per-core current frequencies from sysfs with a parsed snapshot of
 * one top run: its header (memory, swap and task counts) and up to ten process rows. Read failures
 * are absorbed, as a 0 frequency or an empty top object, so collectTracking still returns an
 * object.
 */
package ru.cydatia.sdk;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Objects;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpuInfo extends BaseCollector {

    public CpuInfo(Context context) {
        super(Cybertonica.Type.CPU, context);
    }

    public static boolean isCpuDirectory(File pathname) {
        // matches requires the whole name to fit, so cpu0 or cpu12 qualify but cpufreq and cpuidle
        // do not.
        return Pattern.matches("cpu[0-9]+", pathname.getName());
    }

    @NonNull
    public static JSONArray getCpuFrequencies() {
        // Unreadable frequencies are stored as 0 so every core has an entry
        JSONArray cpuFrequencies = new JSONArray();
        // Format CpuN/cpufreq/scaling_cur_freq
        for (int i = 0; i < getCoreCount(); i++) {
            // Read from file, we fail for not available values
            try (Scanner freqReader = new Scanner(new FileInputStream(
                        "/sys/devices/system/cpu/" + "cpu" + i + "/cpufreq/scaling_cur_freq"))) {
                // nextInt takes the first integer token in the file. A missing file or a
                // non-numeric token throws, and the catch records 0 for that core.
                cpuFrequencies.put(freqReader.nextInt());
            } catch (Exception ign) {
                cpuFrequencies.put(0);
            }
        }
        return cpuFrequencies;
    }

    public static int getCoreCount() {
        // From API 17 the runtime's processor count is used. Earlier versions count the cpuN
        // entries in sysfs and fall back to 1 when listFiles gives null and requireNonNull throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            try {
                File[] coreFiles = new File("/sys/devices/system/cpu/")
                        .listFiles(CpuInfo::isCpuDirectory);
                return Objects.requireNonNull(coreFiles).length;
            } catch (Exception ex) {
                return 1;
            }
        }
    }

    @Override
    @NonNull
    public JSONObject collectTracking() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("frequencies", getCpuFrequencies());
        result.put("cpuUsage", readTopProcesses());
        return result;
    }

    public final JSONObject parseProcess(String processString) throws JSONException {
        String[] attributes = {"pid", "user", "pr", "ni", "virt", "res", "shr", "s", "cpu", "mem", "time", "cmd"};
        // There are twelve groups in column order. pr and ni may be negative; virt, res, shr and s
        // are any non-space token; cpu and mem are decimals; time may hold colons; cmd is the rest
        // of the line. For example, '1234 u0_a12 20 0 1.2G 80M 60M S 3.0 1.5 0:01.23 com.app'
        // gives pid 1234 and cmd com.app.
        Pattern pattern = Pattern.compile("([0-9]+) +([^ ]+) +([-0-9]+) +([-0-9]+) +(\\S+) +(\\S+) +(\\S+) +(\\S+) +([.0-9]+) +([.0-9]+) +([.:0-9]+) +(.+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(processString);
        JSONObject result = new JSONObject();
        // A row that does not match, such as a blank line, returns null, and readTopProcesses
        // skips it.
        if (!matcher.find()) {
            return null;
        }
        for (int i = 0; i < 12; i++) {
            // Attribute i pairs with capture group i + 1 because group 0 is the whole match.
            // Values stay strings.
            result.put(attributes[i], processString.substring(matcher.start(i + 1), matcher.end(i + 1)));
        }
        return result;
    }

    public final JSONObject parseMemHeader(String headerText) throws JSONException {
        // Each pattern is searched for anywhere in the header. A section that is missing or laid
        // out differently leaves its object empty instead of failing, and matched values stay
        // strings such as '3812K'.
        Pattern memPattern = Pattern.compile("Mem: *([0-9K]+) *total, *([0-9K]+) *used, *([0-9K]+) *free, *([0-9K]+) *buffers", Pattern.CASE_INSENSITIVE);
        Pattern swapPattern = Pattern.compile("Swap: *([0-9K]+) *total, *([0-9K]+) *used, *([0-9K]+) *free, *([0-9K]+) *cached", Pattern.CASE_INSENSITIVE);
        Pattern tasksPattern = Pattern.compile("Tasks: *([0-9]+) *total, *([0-9]+) *running, *([0-9]+) *sleeping, *([0-9]+) *stopped, *([0-9]+) *zombie", Pattern.CASE_INSENSITIVE);
        Matcher memMatcher = memPattern.matcher(headerText);
        Matcher swapMatcher = swapPattern.matcher(headerText);
        Matcher tasksMatcher = tasksPattern.matcher(headerText);
        String[] memAttributes = {"total", "used", "free", "buffers"};
        String[] swapAttributes = {"total", "used", "free", "cached"};
        String[] tasksAttributes = {"total", "running", "sleeping", "stopped", "zombie"};
        JSONObject memObject = new JSONObject();
        if (memMatcher.find()) {
            for (int i = 0; i < 4; i++) {
                memObject.put(memAttributes[i], headerText.substring(memMatcher.start(i + 1), memMatcher.end(i + 1)));
            }
        }
        JSONObject swapObject = new JSONObject();
        if (swapMatcher.find()) {
            for (int i = 0; i < 4; i++) {
                swapObject.put(swapAttributes[i], headerText.substring(swapMatcher.start(i + 1), swapMatcher.end(i + 1)));
            }
        }
        JSONObject tasksObject = new JSONObject();
        if (tasksMatcher.find()) {
            for (int i = 0; i < 5; i++) {
                tasksObject.put(tasksAttributes[i], headerText.substring(tasksMatcher.start(i + 1), tasksMatcher.end(i + 1)));
            }
        }

        JSONObject result = new JSONObject();
        result.put("mem", memObject);
        result.put("swap", swapObject);
        result.put("tasks", tasksObject);
        return result;
    }

    @Override
    @NonNull
    public JSONObject collectFingerprint() throws JSONException {
        JSONArray cpuInfo = readCpuInfo();
        // If readCpuInfo returns an empty array, getJSONObject(0) throws a JSONException, which
        // propagates to the caller.
        JSONObject cpuInfo0 = cpuInfo.getJSONObject(0);
        // add the number of read entries to the first entry and send it as the only one
        cpuInfo0.put("coresCount", cpuInfo.length());
        JSONObject result = new JSONObject();
        JSONArray cpuInfo0Array = new JSONArray();
        cpuInfo0Array.put(cpuInfo0);
        result.put("cpuInfo", cpuInfo0Array);
        return result;
    }

    @NonNull
    public final JSONArray readCpuInfo() {
        JSONArray result = new JSONArray();
        Process execCat = null;
        try {
            String[] catCpuCommand = {"/system/bin/cat", "/proc/cpuinfo"};
            // ProcessBuilder starts cat directly, with no shell involved.
            execCat = new ProcessBuilder(catCpuCommand).start();
            Scanner sc = new Scanner(execCat.getInputStream());
            JSONObject thisCpuInfo = new JSONObject();
            // read cpuinfo until the first empty line, which ends the first CPU info entry
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                // A blank line ends the first processor block, which is stored before the loop
                // stops. If the output ends without a blank line, nothing is stored and the array
                // stays empty.
                if (line.isEmpty()) {
                    result.put(thisCpuInfo);
                    break;
                }
                String[] lineTokens = line.split(":");
                // BogoMIPS | ARMv8 etc
                String shortKey = lineTokens[0].trim().replace(" ", "_");
                // The line is split on every colon and only the part after the first one is kept.
                // For example, 'BogoMIPS\t: 38.40' gives key BogoMIPS and value ' 38.40' with its
                // leading space, and 'CPU implementer' becomes CPU_implementer.
                String value = (lineTokens.length == 1) ? "" : lineTokens[1];
                thisCpuInfo.put(shortKey, value);
            }
            sc.close();
        } catch (Exception ignored) {
        } finally {
            // destroy also closes the process's streams, so the scanner's too.
            if (execCat != null) {
                execCat.destroy();
            }
        }
        return result;
    }

    @NonNull
    public final JSONObject readTopProcesses() {
        JSONObject topProcessesObj = new JSONObject();
        Process topProcess = null;
        try {
            String[] topCommandData = {"sh", "-c", "top -m 1000 -d 1 -n 1"};
            // The whole top invocation is passed to sh as one command string.
            topProcess = Runtime.getRuntime().exec(topCommandData);

            InputStream topProcessOutput = topProcess.getInputStream();
            Scanner sc = new Scanner(topProcessOutput);
            StringBuilder headerBuffer = new StringBuilder();
            // we do the first read stage. Read data for 'top' process until header ends
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                // here comes the column name row, header ends
                if (line.contains("PID") || line.contains("VSS") || line.contains("RSS")) {
                    break;
                }
                // we add the entire header string to parse it later
                headerBuffer.append(line).append('\n');
            }

            JSONArray processes = new JSONArray();
            // we do the second read stage. Read at most the first 10 lines of the process list
            for (int i = 1; i <= 10 && sc.hasNextLine(); i++) {
                JSONObject process = parseProcess(sc.nextLine());
                if (process != null) {
                    processes.put(process);
                }
            }
            // close the input stream since we don't need it anymore
            sc.close();

            // Lines read before the column-name row are joined, trimmed and then searched by
            // parseMemHeader.
            String header = headerBuffer.toString().trim();
            topProcessesObj.put("header", parseMemHeader(header));
            topProcessesObj.put("processes", processes);
            return topProcessesObj;
        } catch (Exception ignored) {
            return new JSONObject();
        } finally {
            // destroy also closes the process's streams, so the scanner's too.
            if (topProcess != null) {
                topProcess.destroy();
            }
        }
    }
}
