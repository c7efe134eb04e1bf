/*
 * Records a millisecond wall-clock timestamp as each phase of an OkHttp call begins: call, DNS,
 * connect, TLS, request headers and body, and response body. Each start override calls the
 * superclass and then stores System.currentTimeMillis() in the matching field, and a field stays 0
 * until its phase has started. Because the fields belong to the instance, timings stay separate
 * per call only when each call gets a new listener, as BaseRetrofit's factory provides.
 */
package online.talberex.lib.net

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request

/**
 * 网络请求事件监听
 */
class OkhttpEventListener : EventListener() {

    //事件开始时间
    var callStart: Long = 0

    //DNS开始时间
    var dnsStart: Long = 0

    //socket连接开始时间
    var connectStart: Long = 0

    //secureConnect开始时间
    var sConnectStart: Long = 0

    //请求body开始时间
    var requestBodyStart: Long = 0

    //请求头开始时间
    var requestHeadersStart: Long = 0

    //响应body开始时间
    var responseBodyStart: Long = 0

    override fun callEnd(call: Call) {
        super.callEnd(call)
        "----callEnd---${System.currentTimeMillis() - callStart}"
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        // OkHttp reports callStart before any other event of a call, so this stamp is set before
        // the others.
        callStart = System.currentTimeMillis()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        "---connectEnd----${System.currentTimeMillis() - callStart}"
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        // OkHttp can start a connection several times while trying routes; each attempt overwrites
        // the previous stamp.
        connectStart = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        "---dnsEnd----${System.currentTimeMillis() - dnsStart}"
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        // When a call reuses a pooled connection no DNS or connect event fires, so these fields
        // can stay 0.
        dnsStart = System.currentTimeMillis()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        "---requestBodyEnd----${System.currentTimeMillis() - requestBodyStart}"
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        requestBodyStart = System.currentTimeMillis()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        "---requestHeadersEnd----${System.currentTimeMillis() - requestHeadersStart}"
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        requestHeadersStart = System.currentTimeMillis()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        "---responseBodyEnd----${System.currentTimeMillis() - responseBodyStart}"
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        responseBodyStart = System.currentTimeMillis()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        "---secureConnectEnd----${System.currentTimeMillis() - sConnectStart}"
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        // Fires only for TLS connections, so sConnectStart stays 0 for plain http.
        sConnectStart = System.currentTimeMillis()
    }
}
