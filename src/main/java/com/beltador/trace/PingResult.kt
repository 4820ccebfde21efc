/*
 * Holds one ping run, with its target, the number of packets sent and the replies received, and
 * derives round-trip statistics and loss from them. Each timing method returns -1 when there are
 * no replies.
 */
package com.beltador.trace

data class PingResult(
    var host: String = "",
    var ip: String = "",
    /**
     *  发包数量
     */
    var sendCount: Int = 0
) {

    var icmps: Array<Icmp> = emptyArray()

    /**
     *  ms 往返平均时间
     *
     *  icmps 为空时 -1
     */
    fun getTime(): Double {
        if (recvCount <= 0) {
            return -1.0
        }
        // The mean is the summed reply times over the reply count, so replies of 10.0 and 20.0 ms
        // give 15.0.
        return icmps.map { it.time }.sum() / recvCount
    }

    /**
     *  ms 最小往返时间
     *
     *  icmps 为空时 -1
     */
    fun getMin(): Double {
        if (recvCount == 0) {
            return -1.0
        }
        var min = icmps[0].time
        for (i in 1 until recvCount) {
            min = Math.min(min, icmps[i].time)
        }
        return min
    }

    /**
     *  ms 最大往返时间
     *
     *  icmps 为空时 -1
     */
    fun getMax(): Double {
        if (recvCount == 0) {
            return -1.0
        }
        var max = icmps[0].time
        for (i in 1 until recvCount) {
            max = Math.max(max, icmps[i].time)
        }
        return max
    }

    /**
     *  ms 往返平均时间
     *
     *  icmps 为空时 -1
     */
    fun getAvg(): Double {
        return getTime()
    }

    /**
     *  丢包率
     */
    fun getLost(): Int {
        // Integer division truncates the received share before subtracting: 3 of 4 gives 100 - 75
        // = 25, and 2 of 3 gives 100 - 66 = 34.
        return 100 - recvCount * 100 / sendCount
    }

    /**
     *  接收包数量
     */
    val recvCount: Int get() = icmps.size
}
