package com.ixlefen;

/**
 * Reordering constants changes ordinal() for any code that stores or compares it.
 */
enum CDNNetworkType {
    None,       // 初始状态
    Available,  // 网络可用
    Lost,       // 网络丢失
    Wifi,       // WiFi 网络
    Cellular,   // 蜂窝网络/移动数据
}
