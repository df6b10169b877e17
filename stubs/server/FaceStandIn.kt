// Stand-in for the face service (a host, not the real one): a small gRPC server on 127.0.0.1:9900 (the port the app's
// channels use; the next loopback address, 127.0.0.2 on, where another test run holds it) over TLS with the
// self-signed certificate the app ships as assets/prod_ca.crt (made for those addresses; its key is
// stubs/server/face-standin.key). It keeps AddPerson's images per company and person, answers GetPerson with them
// (as data URLs) and Verify by comparing the picture with the person's images (their colours, shrunk to a 16 x 16
// grid). Started by AppDriver, which points the app's face host (CacheEnvironment "FACE_HOST") at it.
package com.cyretro.amis.standin

import io.grpc.Server
import io.grpc.TlsServerCredentials
import io.grpc.okhttp.OkHttpServerBuilder
import io.grpc.stub.StreamObserver
import mface.MFaceGrpc
import mface.Mface
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.math.abs

object FaceStandIn : MFaceGrpc.MFaceImplBase() {
    private var server: Server? = null
    private var host = "127.0.0.1"

    /** Registered images per "company/person": one registry in the JVM (each Robolectric sandbox loads this object anew). */
    @Suppress("UNCHECKED_CAST")
    val people = System.getProperties().computeIfAbsent("face-standin.people") { ConcurrentHashMap<String, List<ByteArray>>() } as MutableMap<String, List<ByteArray>>

    /** Starts the server once; returns the host the app is to call. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val credentials = TlsServerCredentials.create(File("src/main/assets/prod_ca.crt"), File("stubs/server/face-standin.key"))
            server = (1..32).firstNotNullOfOrNull { i ->
                try {
                    OkHttpServerBuilder.forPort(InetSocketAddress(InetAddress.getByName("127.0.0.$i"), 9900), credentials)
                        .addService(this).build().start().also { host = "127.0.0.$i" }
                } catch (e: IOException) {
                    null // taken by another test run (or sandbox) on this machine
                }
            }
        }
        return host
    }

    override fun addPerson(request: Mface.AddPersonRequest, reply: StreamObserver<Mface.AddPersonResponse>) {
        val ok = request.companyId.isNotEmpty() && request.person.id.isNotEmpty() && request.imagesList.any { !it.isEmpty }
        if (ok) people["${request.companyId}/${request.person.id}"] = request.imagesList.filter { !it.isEmpty }.map { it.toByteArray() }
        reply.onNext(Mface.AddPersonResponse.newBuilder().setCode(if (ok) 200 else 400).build())
        reply.onCompleted()
    }

    override fun getPerson(request: Mface.GetPersonRequest, reply: StreamObserver<Mface.GetPersonResponse>) {
        val urls = people["${request.companyId}/${request.personId}"].orEmpty()
            .map { "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(it) }
        reply.onNext(Mface.GetPersonResponse.newBuilder().addAllImageUrls(urls).build())
        reply.onCompleted()
    }

    override fun verify(request: Mface.VerifyRequest, reply: StreamObserver<Mface.VerifyResponse>) {
        val seen = grid(request.image.toByteArray())
        val matched = seen != null && people["${request.companyId}/${request.personId}"].orEmpty().any { image ->
            grid(image)?.let { known -> known.indices.sumOf { abs(known[it] - seen[it]) } / known.size < 16 } == true
        }
        reply.onNext(Mface.VerifyResponse.newBuilder()
            .setStatus(if (matched) Mface.VerifyResponse.Status.MATCHED else Mface.VerifyResponse.Status.UNKNOWN).build())
        reply.onCompleted()
    }

    /** The picture's colours (red, green, blue) at 16 x 16 points across it; null when it is no picture. */
    private fun grid(image: ByteArray): IntArray? {
        val picture = ImageIO.read(ByteArrayInputStream(image)) ?: return null
        return IntArray(16 * 16 * 3) { i ->
            picture.getRGB((i / 3 % 16) * picture.width / 16, (i / 3 / 16) * picture.height / 16) shr (8 * (2 - i % 3)) and 0xff
        }
    }
}
