package com.beltador.trace

/**
 * {host: host.example, ip: 203.0.113.66}
 */
data class IpResult(
    /**
     *  主机名
     *
     *  未解析 - host
     *
     *  已解析 - 目的IP 反解析出的主机名
     */
    val host: String,

    /**
     *  IP 地址, 解析失败时为 0.0.0.0
     */
    val ip: String,

    /**
     *  解析耗时
     */
    val parseCost: Float,
)
