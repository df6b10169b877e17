// Stand-in for the face service (a host, not the real one): a small gRPC server on 127.0.0.1:9900 (the port the app's
// channels use) over TLS with the self-signed certificate the app ships as assets/prod_ca.crt (its key is
// stubs/server/face-standin.key). It keeps AddPerson's images per company and person, answers GetPerson with them
// (as data URLs) and Verify by comparing the image's bytes with the person's images. Started by AppDriver, which
// points the app's face host (CacheEnvironment "FACE_HOST") at it.
package com.cyretro.amis.standin

import com.google.protobuf.ByteString
import io.grpc.Server
import io.grpc.TlsServerCredentials
import io.grpc.okhttp.OkHttpServerBuilder
import io.grpc.stub.StreamObserver
import mface.MFaceGrpc
import mface.Mface
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

object FaceStandIn : MFaceGrpc.MFaceImplBase() {
    private var server: Server? = null

    /** Registered images per "company/person". */
    val people = ConcurrentHashMap<String, List<ByteString>>()

    /** Starts the server once; returns the host the app is to call. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val credentials = TlsServerCredentials.create(File("src/main/assets/prod_ca.crt"), File("stubs/server/face-standin.key"))
            server = try {
                OkHttpServerBuilder.forPort(InetSocketAddress(InetAddress.getLoopbackAddress(), 9900), credentials)
                    .addService(this).build().start()
            } catch (e: IOException) {
                // the port is taken (e.g. by this stand-in in another test run on the machine): the app calls that one
                println("[face stand-in] port 9900 in use: $e")
                null
            }
        }
        return "127.0.0.1"
    }

    override fun addPerson(request: Mface.AddPersonRequest, reply: StreamObserver<Mface.AddPersonResponse>) {
        val ok = request.companyId.isNotEmpty() && request.person.id.isNotEmpty() && request.imagesList.any { !it.isEmpty }
        if (ok) people["${request.companyId}/${request.person.id}"] = request.imagesList.filter { !it.isEmpty }
        reply.onNext(Mface.AddPersonResponse.newBuilder().setCode(if (ok) 200 else 400).build())
        reply.onCompleted()
    }

    override fun getPerson(request: Mface.GetPersonRequest, reply: StreamObserver<Mface.GetPersonResponse>) {
        val urls = people["${request.companyId}/${request.personId}"].orEmpty()
            .map { "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(it.toByteArray()) }
        reply.onNext(Mface.GetPersonResponse.newBuilder().addAllImageUrls(urls).build())
        reply.onCompleted()
    }

    override fun verify(request: Mface.VerifyRequest, reply: StreamObserver<Mface.VerifyResponse>) {
        val matched = people["${request.companyId}/${request.personId}"].orEmpty().any { it == request.image }
        reply.onNext(Mface.VerifyResponse.newBuilder()
            .setStatus(if (matched) Mface.VerifyResponse.Status.MATCHED else Mface.VerifyResponse.Status.UNKNOWN).build())
        reply.onCompleted()
    }
}
