package com.beltador.trace

/**
 * {64 bytes from 203.0.113.195: icmp_seq=1 ttl=127 time=91.802 ms}
 */
class Icmp(
    /**
     *  回复包长
     */
    val len: Int,

    /**
     *  回复包的 IP
     */
    val from: String,

    /**
     *  序列号
     */
    val seq: Int,

    /**
     *  TTL
     */
    val ttl: Int,

    /**
     *  RTT
     */
    val time: Double
)
