/*
 * Discovers and talks to a gateway device on the local network over several transports.
 * sendMulticast sends an encrypted whois query to a multicast group and gathers every decrypted
 * reply, tagged with its sender, into a JSON array string passed to a callback. The UDP, HTTP and
 * TCP senders each wrap one request/response exchange in an RxJava Single that does nothing until
 * subscribed. The UDP and HTTP variants follow a received reply with an {"ack":1} message, and
 * both run on the io scheduler, while the TCP one runs on the subscriber's thread. Only the UDP
 * path encrypts and decrypts payloads through LumiDevSDK.
 */
package com.drabevan.module.smart_connect.model.ap

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.text.TextUtils
import com.drabevan.lumidevsdk.LumiDevSDK
import com.drabevan.module.smart_connect.exception.AccessException
import com.drabevan.module.smart_connect.exception.AccessTryException
import com.drabevan.module.smart_connect.icallback.CallBack
import com.drabevan.module.smart_connect.utils.LumiLog
import com.drabevan.module.smart_connect.utils.WifiUtil
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import org.json.JSONObject

/**
 * desc:
 * 尝试UDP、TCP探测网关
 */
object FastLinkHelper {

    val DEFAULT_URL: String = System.getProperty("aqara.gateway.url", "http://192.168.5.1:4567/example")

    /**
     * 多播发现网关
     */
    fun sendMulticast(
        currentIpAddress: String = WifiUtil.getCurrentIPAddress() + ":10008",
        multicastIpAddress: String = "230.0.0.1:10008",
        timeout: Long = 2000,
        back: CallBack? = null,
        para: String = JSONObject().apply {
            // The whois payload names this host's address and port, taken by splitting
            // currentIpAddress at ":"; getOrNull leaves a field null when a part is missing, e.g.
            // an input with no colon gives a null port.
            put("command", "whois")
            put("address", currentIpAddress.split(":").getOrNull(0))
            put("port", currentIpAddress.split(":").getOrNull(1))
        }.toString()
    ) {

        // Only a blank string is rejected here; a value without ":" throws at the port parse
        // below, before any socket is opened.
        if (multicastIpAddress.isBlank()) {
            back?.onFailure(-1, "multicastIpAddress $multicastIpAddress is illegal")
            return
        }

        val dataList = ArrayList<String>()
        val multicastDeviceInfo = multicastIpAddress.split(":")
        val multicastPort = multicastDeviceInfo[1].toInt()

        // The socket is bound to the group's port, so the same socket sends the query and reads
        // replies sent to that port.
        val multicastSocket = MulticastSocket(multicastPort)
        try {
            val multicastAddress = InetAddress.getByName(multicastDeviceInfo[0])
            multicastSocket.joinGroup(multicastAddress)
            // A TTL of 2 limits how many router hops the query can cross.
            multicastSocket.timeToLive = 2
            // Loopback is disabled so this host does not read back its own query.
            multicastSocket.loopbackMode = true
            // soTimeout bounds each receive, so the loop below ends only when no packet arrives
            // for this long (2000 ms by default) or another error occurs.
            multicastSocket.soTimeout = timeout.toInt()

            if (multicastAddress.isMulticastAddress) {
                val paraBytes = LumiDevSDK.getEncryptedInfo(para)
                multicastSocket.send(
                    DatagramPacket(
                        paraBytes, paraBytes.size,
                        multicastAddress, multicastPort
                    )
                )

                // 持续接收，直到超时或出错
                while (true) {

                    // A fresh 102400-byte buffer is used for each packet; a longer datagram is
                    // truncated by receive.
                    val buffer = ByteArray(10240 * 10)
                    val packet = DatagramPacket(buffer, buffer.size)
                    multicastSocket.receive(packet)

                    // Only packet.length bytes are decrypted, because the buffer is larger than
                    // the datagram.
                    try {
                        val data = LumiDevSDK.getDecryptedInfo(packet.data, packet.length)
                        LumiLog.d("data:$data")

                        val jo = JSONObject(data)
                        val sourceAddress = packet.address
                        // The sender's host and port overwrite any "address" field in the reply, so
                        // callers can reach each responder directly.
                        jo.put(
                            "address", "${sourceAddress.hostAddress}:${packet.port}"
                        )
                        dataList.add(jo.toString())
                    } catch (e: Exception) {
                        LumiLog.d("skip packet:${e.message}")
                    }
                }
            } else {
                back?.onFailure(-1, "multicastIpAddress is not MulticastAddress")
                return
            }
        } catch (e: SocketTimeoutException) {
            LumiLog.d("timeoutException:${e.message}")
        } catch (e: Exception) {
            e.printStackTrace()
            back?.onFailure(-1, e.message)
            return
        } finally {
            // Closing in finally releases the port on every path, including the early return for a
            // non-multicast address.
            multicastSocket.close()
        }

        // Replies are joined into JSON array text, e.g. {"a":1} and {"b":2} give
        // [{"a":1},{"b":2}]; with no replies this is [].
        back?.onSuccess(dataList.joinToString(",", "[", "]"))
    }


    /**
     * UDP发送消息到网管设备
     */
    fun sendMsg2GatewayByUDP(
        para: String,
        deviceIPAddressPort: String = WifiUtil.getDeviceGatewayIPAddress() + ":10008",
        network: Network
    ): Single<String> {
        val single = Single.create(SingleOnSubscribe<String> {
            val deviceSplit = deviceIPAddressPort.split(":")
            var setDefaultWifi = false
            var receiverData = ""
            LumiLog.d(
                "deviceIP:$deviceIPAddressPort",
                "para:$para"
            )

            // deviceIPAddressPort is read as host:port; an empty host ends the Single with error
            // 1003 before any socket is created.
            if (TextUtils.isEmpty(deviceSplit[0])) {
                it.tryOnError(AccessException(1003, "deviceIP is empty"))
                return@SingleOnSubscribe
            }

            // A value without ":" throws here, outside the try below.
            val port = deviceSplit[1].toInt()
            val address = InetAddress.getByName(deviceSplit[0])
            val paraBytes = LumiDevSDK.getEncryptedInfo(para)

            val datagramSocket = DatagramSocket()
            // The 5000 ms limit applies to the single receive; exceeding it raises
            // SocketTimeoutException.
            datagramSocket.soTimeout = 5000
            try {
                val packet = DatagramPacket(paraBytes, paraBytes.size, address, port)

                val receivePacket: DatagramPacket
                // On API 22 and up only this socket is bound to the given network; on older
                // releases the whole process is switched to it, and setDefaultWifi records that so
                // finally can restore the default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    network.bindSocket(datagramSocket)
                } else {
                    setDefaultWifi =
                        ConnectivityManager.setProcessDefaultNetwork(network)
                }

                val buffer = ByteArray(10240 * 10)
                receivePacket = DatagramPacket(buffer, buffer.size)

                datagramSocket.send(packet)
                datagramSocket.receive(receivePacket)
                receiverData = LumiDevSDK.getDecryptedInfo(receivePacket.data, receivePacket.length)

                // Once a reply has been decrypted, an encrypted {"ack":1} is sent to the same
                // address and port to confirm receipt.
                val paraAck = LumiDevSDK.getEncryptedInfo(JSONObject().apply {
                    put("ack", 1)
                }.toString())
                // 发送确认消息
                datagramSocket.send(
                    DatagramPacket(paraAck, paraAck.size, address, port)
                )

            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                // A non-empty receiverData means the reply arrived and only the ack failed, so no
                // error is raised and the reply is delivered as success.
                if (receiverData.isEmpty()) {
                    it.tryOnError(AccessTryException())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (receiverData.isEmpty()) {
                    it.tryOnError(AccessTryException())
                }
            } finally {
                datagramSocket.close()
                // Undoing the process-wide binding here returns later sockets in the process to
                // the default network.
                if (setDefaultWifi) {
                    ConnectivityManager.setProcessDefaultNetwork(null)
                }
            }
            it.onSuccess(receiverData)
        }).subscribeOn(Schedulers.io())
        return single
    }


    /**
     * HTTP发送消息到网管设备
     */
    fun sendMsg2GatewayByHttp(
        para: String,
        url: String = DEFAULT_URL
    ): Single<String> {
        val single = Single.create(SingleOnSubscribe<String> {
            // HttpHelper.post runs synchronously, so the callback completes the Single on the
            // subscribing io thread; a status other than 200 becomes AccessException carrying that
            // status code.
            HttpHelper.post(url, para, object : CallBack {

                override fun onFailure(errCode: Long, message: String?) {
                    it.tryOnError(AccessException(errCode.toInt(), message ?: ""))
                }

                override fun onSuccess(result: String?) {
                    it.onSuccess(result ?: "")
                }

            })
        }).map {
            // This runs only after a successful response: it posts {"ack":1} to the same url
            // without a callback, ignores the outcome, and passes the original response on
            // unchanged.
            val paraAck = JSONObject().apply {
                put("ack", 1)
            }
            HttpHelper.post(url, paraAck.toString())
            return@map it
        }.subscribeOn(Schedulers.io())
        return single
    }


    /**
     * TCP发送消息到网关设备
     */
    fun sendMsg2GatewayByTcp(
        para: JSONObject,
        serverIp: String = WifiUtil.getDeviceGatewayIPAddress()
    ): Single<String> {
        // No subscribeOn is applied, so connect starts on whichever thread subscribes.
        val single = Single.create(SingleOnSubscribe<String> {
            val connectIUtils = HopoTCPMessager(serverIp, para)
            connectIUtils.setCallback(object : HopoTCPMessager.ResultCallback {
                override fun onResponse(code: Int) {
                    // Code 0 is success and any other code becomes AccessException with that code;
                    // the messenger is released in both cases.
                    if (code == 0) {
                        it.onSuccess("{}")
                    } else {
                        it.tryOnError(AccessException(code, ""))
                    }
                    connectIUtils.release()
                }
            })
            connectIUtils.connect()
        })
        return single
    }

}
