package com.ralsatec.global.domain;

/**
 * The game's role of the logged-in user, as the game gives it for upload.
 */
public class RoleInfo {
    public String serverId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverName;

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerName() {
        return serverName;
    }
}
