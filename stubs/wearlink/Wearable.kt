/*
 * Unlike Play services, nothing arrives until deliver runs, and every put notifies the peer even
 * when the item's data is unchanged. A capability event only ever names the peer as holding the
 * capability, and never reports it gone.
 */
package wearlink

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Asset
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataItemAsset
import com.google.android.gms.wearable.DataItemBuffer
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.NodeClient
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.WearableListenerService
import com.google.android.gms.wearable.WearableStatusCodes
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for Play Services' Wearable data layer (com.google.android.gms.wearable.Wearable),
 * which needs Google Play services on a paired phone and watch and can't run under Robolectric.
 * The phone and the watch are two programs (two JVMs in the tests): they share a folder
 * (system property `wearlink.dir`, by default `${java.io.tmpdir}/wearlink`) that carries the data
 * items, their assets and the pending messages. This side's node id is the system property
 * `wearlink.node` ("phone" by default, "watch" on the watch); the other node is its only peer,
 * always connected, and reachable with the capabilities that its program declares in its resources
 * (`android_wear_capabilities`): each program writes them into the folder when it first gets a client.
 * `deliver(context)` does what Google Play services does on the receiving device: it hands each
 * pending message, data change and capability change to the listeners added here and to this
 * program's WearableListenerService subclasses declared in its manifest.
 */
object Wearable {
    val dir: File get() = File(System.getProperty("wearlink.dir") ?: File(System.getProperty("java.io.tmpdir"), "wearlink").path)
    val node: String get() = System.getProperty("wearlink.node") ?: "phone"
    val peer: String get() = if (node == "phone") "watch" else "phone"

    fun getDataClient(context: Context): DataClient = LinkDataClient(context).also { joined(context) }
    fun getMessageClient(context: Context): MessageClient = LinkMessageClient(context).also { joined(context) }
    fun getCapabilityClient(context: Context): CapabilityClient = LinkCapabilityClient(context).also { joined(context) }
    fun getNodeClient(context: Context): NodeClient = LinkNodeClient(context).also { joined(context) }

    /** Writes the capabilities that [node]'s program declares, as installing it tells Play services. */
    fun declare(node: String, names: List<String>) = writeFile(File(dir, "capabilities/$node")) { it.write(names.joinToString("\n").toByteArray()) }

    /** The capabilities that [node]'s program declares. */
    fun declared(node: String): List<String> = File(dir, "capabilities/$node").takeIf { it.exists() }?.readLines() ?: emptyList()

    /** Hands every pending message and change for node [to] (this one) to its listeners; answers how many. */
    fun deliver(context: Context, to: String = node): Int {
        val files = inbox(to).listFiles { f -> f.name.endsWith(".ev") }?.sortedBy { it.name } ?: return 0
        for (file in files) {
            val event = DataInputStream(file.inputStream().buffered()).use { readEvent(it) }
            file.delete()
            val listeners = registrations.toList()
            when (event) {
                is LinkMessage -> {
                    listeners.filter { it.kind == 'M' && it.matches(event.path) }
                        .forEach { (it.listener as MessageClient.OnMessageReceivedListener).onMessageReceived(event) }
                    services(context, "com.google.android.gms.wearable.MESSAGE_RECEIVED", "wear://${event.sourceNodeId}${event.path}") { it.onMessageReceived(event) }
                }
                is LinkDataEvent -> {
                    // Each data change reaches listeners in its own one-event buffer, where Play
                    // services may hand several changes in one buffer.
                    listeners.filter { it.kind == 'D' && it.matches(event.dataItem.uri.path) }
                        .forEach { (it.listener as DataClient.OnDataChangedListener).onDataChanged(EventBuffer.of(listOf(event))) }
                    services(context, "com.google.android.gms.wearable.DATA_CHANGED", event.dataItem.uri.toString()) { it.onDataChanged(EventBuffer.of(listOf(event))) }
                }
                is LinkCapability -> {
                    listeners.filter { it.kind == 'C' && it.matches(event.name) }
                        .forEach { (it.listener as CapabilityClient.OnCapabilityChangedListener).onCapabilityChanged(event) }
                    services(context, "com.google.android.gms.wearable.CAPABILITY_CHANGED", "wear://*/${event.name}") { it.onCapabilityChanged(event) }
                }
            }
        }
        return files.size
    }

    /** Creates each of this program's listener services that takes [action], as Play services binds it. */
    private fun services(context: Context, action: String, data: String, call: (WearableListenerService) -> Unit) {
        val pm = context.packageManager
        val found = (pm.queryIntentServices(Intent(action, Uri.parse(data)).setPackage(context.packageName), 0) +
            pm.queryIntentServices(Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(context.packageName), 0))
            .map { it.serviceInfo.name }.distinct()
        // Play services binds a listener service and calls it on a background thread. Here each
        // event gets a new instance, which is created, called on the caller's thread and then
        // destroyed.
        for (name in found) {
            val service = Class.forName(name, true, context.classLoader).getDeclaredConstructor().newInstance() as WearableListenerService
            val app = context.applicationContext as Application
            Service::class.java.getDeclaredMethod("attach", Context::class.java, Class.forName("android.app.ActivityThread"), String::class.java,
                android.os.IBinder::class.java, Application::class.java, Any::class.java).invoke(service, app, null, name, null, app, null)
            service.onCreate()
            try { call(service) } finally { service.onDestroy() }
        }
    }

    // --- the shared folder ---

    private val sequence = AtomicLong()
    @Volatile private var hasJoined = false

    /**
     * A client of this program writes its declared capabilities unless the folder has them; the
     * first tells the peer that this node came in reach with them.
     */
    private fun joined(context: Context) {
        if (!File(dir, "capabilities/$node").exists()) {
            val id = context.resources.getIdentifier("android_wear_capabilities", "array", context.packageName)
            declare(node, if (id == 0) emptyList() else context.resources.getStringArray(id).toList())
        }
        if (hasJoined) return
        hasJoined = true
        declared(node).forEach { name -> post(peer) { it.writeByte('C'.code); it.writeUTF(name) } }
    }

    private fun inbox(node: String) = File(dir, "inbox/$node")
    private fun items(node: String) = File(dir, "items/$node")
    private fun assets() = File(dir, "assets")
    private fun hex(text: String) = text.toByteArray().joinToString("") { "%02x".format(it) }

    private fun writeFile(file: File, write: (DataOutputStream) -> Unit) {
        file.parentFile!!.mkdirs()
        val tmp = File(file.parentFile, file.name + ".tmp")
        DataOutputStream(tmp.outputStream().buffered()).use(write)
        tmp.renameTo(file)
    }

    internal fun post(to: String, write: (DataOutputStream) -> Unit) =
        writeFile(File(inbox(to), "%016d-%08d-%s.ev".format(System.currentTimeMillis(), sequence.incrementAndGet(), node)), write)

    private fun readEvent(input: DataInputStream): Any = when (input.readByte().toInt().toChar()) {
        'M' -> LinkMessage(input.readUTF(), input.readUTF(), ByteArray(input.readInt()).also { input.readFully(it) })
        'D' -> LinkDataEvent(input.readInt(), readItem(input))
        else -> LinkCapability(input.readUTF(), setOf(LinkNode(peer)))
    }

    private fun writeItem(out: DataOutputStream, item: LinkDataItem) {
        out.writeUTF(item.uri.toString())
        out.writeInt(item.data?.size ?: -1)
        item.data?.let { out.write(it) }
        out.writeInt(item.assets.size)
        item.assets.forEach { (key, asset) -> out.writeUTF(key); out.writeUTF(asset.id) }
    }

    private fun readItem(input: DataInputStream): LinkDataItem {
        val uri = Uri.parse(input.readUTF())
        val data = input.readInt().let { if (it < 0) null else ByteArray(it).also { bytes -> input.readFully(bytes) } }
        val assets = (0 until input.readInt()).associate { val key = input.readUTF(); key to LinkAsset(key, input.readUTF()) }
        return LinkDataItem(uri, data, assets)
    }

    internal fun storeItem(request: PutDataRequest): LinkDataItem {
        val assets = request.assets.mapValues { (key, asset) ->
            val bytes = asset.zza()
            val id = asset.digest ?: MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }
            if (bytes != null) writeFile(File(assets(), id)) { it.write(bytes) }
            LinkAsset(key, id)
        }
        val item = LinkDataItem(Uri.parse("wear://$node${request.uri.path}"), request.data, assets)
        writeFile(File(items(node), hex(item.uri.path!!))) { writeItem(it, item) }
        post(peer) { it.writeByte('D'.code); it.writeInt(DataEvent.TYPE_CHANGED); writeItem(it, item) }
        return item
    }

    /** The items whose path is [uri]'s (or starts with it, with FILTER_PREFIX), of its node if it names one. */
    internal fun storedItems(uri: Uri?, filter: Int): List<Pair<File, LinkDataItem>> =
        listOf(node, peer).filter { uri?.host.isNullOrEmpty() || uri?.host == "*" || uri?.host == it }
            .flatMap { items(it).listFiles { f -> !f.name.endsWith(".tmp") }?.toList() ?: emptyList() }
            .map { file -> file to DataInputStream(file.inputStream().buffered()).use { readItem(it) } }
            .filter { (_, item) -> uri == null || if (filter == DataClient.FILTER_PREFIX) item.uri.path!!.startsWith(uri.path ?: "") else item.uri.path == uri.path }

    internal fun deleteItems(uri: Uri, filter: Int): Int {
        val found = storedItems(uri, filter)
        found.forEach { (file, item) ->
            file.delete()
            post(peer) { it.writeByte('D'.code); it.writeInt(DataEvent.TYPE_DELETED); writeItem(it, LinkDataItem(item.uri, null, emptyMap())) }
        }
        return found.size
    }

    internal fun assetFile(id: String) = File(assets(), id)

    // --- listeners added through the clients ---

    internal class Registration(val kind: Char, val listener: Any, val filter: String?, val prefix: Boolean) {
        fun matches(value: String?) = filter == null || if (prefix) value.orEmpty().startsWith(filter) else value == filter
    }

    internal val registrations = CopyOnWriteArrayList<Registration>()

    internal fun register(kind: Char, listener: Any, filter: String?, prefix: Boolean): Task<Void> {
        registrations.add(Registration(kind, listener, filter, prefix))
        return Tasks.forResult(null)
    }

    internal fun unregister(listener: Any, filter: String? = null): Task<Boolean> =
        Tasks.forResult(registrations.removeAll { it.listener === listener && (filter == null || it.filter == filter) })
}

internal class LinkNode(private val id: String) : Node {
    override fun getId() = id
    /**
     * The display name is the node id itself, not a device name as Play services gives.
     */
    override fun getDisplayName() = id
    override fun isNearby() = true
}

internal class LinkMessage(private val source: String, private val path: String, private val data: ByteArray) : MessageEvent {
    /**
     * Every message has request id 0, whereas Play services gives each sent message its own id.
     */
    override fun getRequestId() = 0
    override fun getPath() = path
    override fun getSourceNodeId() = source
    override fun getData() = data
}

internal class LinkCapability(private val name: String, private val nodes: Set<Node>) : CapabilityInfo {
    override fun getName() = name
    override fun getNodes() = nodes
}

internal class LinkAsset(private val key: String, private val id: String) : DataItemAsset {
    override fun getDataItemKey() = key
    override fun getId() = id
    override fun freeze() = this
    override fun isDataValid() = true
}

internal class LinkDataItem(private val uri: Uri, private var data: ByteArray?, private val assets: Map<String, DataItemAsset>) : DataItem {
    override fun getUri() = uri
    override fun getData() = data
    override fun setData(data: ByteArray?): DataItem = apply { this.data = data }
    override fun getAssets() = assets
    /**
     * freeze hands back this same, still mutable item, where Play services returns a frozen copy.
     */
    override fun freeze() = this
    override fun isDataValid() = true
}

internal class LinkDataEvent(private val type: Int, private val item: DataItem) : DataEvent {
    override fun getType() = type
    override fun getDataItem() = item
    override fun freeze() = this
    override fun isDataValid() = true
}

/**
 * RPC services and requests, local capability changes, and companion package and node-id lookups
 * all throw through this, though Play services carries them.
 */
private fun unsupported(): Nothing = throw UnsupportedOperationException("not carried by the wearlink stand-in")

internal class LinkDataClient(context: Context) : DataClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
    override fun putDataItem(request: PutDataRequest): Task<DataItem> = Tasks.forResult(Wearable.storeItem(request))
    override fun getDataItem(uri: Uri): Task<DataItem> = Tasks.forResult(Wearable.storedItems(uri, DataClient.FILTER_LITERAL).firstOrNull()?.second)
    override fun getDataItems(): Task<DataItemBuffer> = Tasks.forResult(ItemBuffer.of(Wearable.storedItems(null, 0).map { it.second }))
    override fun getDataItems(uri: Uri): Task<DataItemBuffer> = getDataItems(uri, DataClient.FILTER_LITERAL)
    override fun getDataItems(uri: Uri, filter: Int): Task<DataItemBuffer> = Tasks.forResult(ItemBuffer.of(Wearable.storedItems(uri, filter).map { it.second }))
    override fun deleteDataItems(uri: Uri): Task<Int> = deleteDataItems(uri, DataClient.FILTER_LITERAL)
    override fun deleteDataItems(uri: Uri, filter: Int): Task<Int> = Tasks.forResult(Wearable.deleteItems(uri, filter))
    override fun getFdForAsset(asset: Asset): Task<DataClient.GetFdForAssetResponse> = fd(asset.digest)
    override fun getFdForAsset(asset: DataItemAsset): Task<DataClient.GetFdForAssetResponse> = fd(asset.id)
    override fun addListener(listener: DataClient.OnDataChangedListener): Task<Void> = Wearable.register('D', listener, null, false)
    // Only the uri's path is kept, so a host in the filter, which Play services matches against
    // the item's node, is ignored.
    override fun addListener(listener: DataClient.OnDataChangedListener, uri: Uri, filter: Int): Task<Void> =
        Wearable.register('D', listener, uri.path, filter == DataClient.FILTER_PREFIX)
    override fun removeListener(listener: DataClient.OnDataChangedListener): Task<Boolean> = Wearable.unregister(listener)

    private fun fd(id: String?): Task<DataClient.GetFdForAssetResponse> {
        val file = id?.let { Wearable.assetFile(it) }
        if (file == null || !file.exists()) return Tasks.forException(ApiException(Status(WearableStatusCodes.ASSET_UNAVAILABLE)))
        return Tasks.forResult(object : DataClient.GetFdForAssetResponse() {
            private val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            override fun getFdForAsset(): ParcelFileDescriptor = fd
            override fun getInputStream(): InputStream = ParcelFileDescriptor.AutoCloseInputStream(fd)
            override fun release() = fd.close()
        })
    }
}

internal class LinkMessageClient(context: Context) : MessageClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
    override fun sendMessage(nodeId: String, path: String, data: ByteArray?): Task<Int> {
        if (nodeId != Wearable.peer) return Tasks.forException(ApiException(Status(WearableStatusCodes.TARGET_NODE_NOT_CONNECTED)))
        val bytes = data ?: ByteArray(0)
        Wearable.post(nodeId) { it.writeByte('M'.code); it.writeUTF(Wearable.node); it.writeUTF(path); it.writeInt(bytes.size); it.write(bytes) }
        // The task's result is the data's content hash, not a request id as Play services returns,
        // and sending to any node but the peer fails.
        return Tasks.forResult(bytes.contentHashCode())
    }
    override fun addListener(listener: MessageClient.OnMessageReceivedListener): Task<Void> = Wearable.register('M', listener, null, false)
    /**
     * As with data listeners, only the path is matched and the uri's host is dropped.
     */
    override fun addListener(listener: MessageClient.OnMessageReceivedListener, uri: Uri, filter: Int): Task<Void> =
        Wearable.register('M', listener, uri.path, filter == MessageClient.FILTER_PREFIX)
    override fun removeListener(listener: MessageClient.OnMessageReceivedListener): Task<Boolean> = Wearable.unregister(listener)
    override fun addRpcService(service: MessageClient.RpcService, path: String): Task<Void> = unsupported()
    override fun addRpcService(service: MessageClient.RpcService, path: String, node: String): Task<Void> = unsupported()
    override fun removeRpcService(service: MessageClient.RpcService): Task<Boolean> = unsupported()
    override fun sendRequest(nodeId: String, path: String, data: ByteArray?): Task<ByteArray> = unsupported()
}

internal class LinkCapabilityClient(context: Context) : CapabilityClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
    private fun info(name: String): CapabilityInfo =
        LinkCapability(name, if (name in Wearable.declared(Wearable.peer)) setOf(LinkNode(Wearable.peer)) else emptySet())
    /**
     * filter is ignored: the peer is always reachable, so reachable and all nodes give the same
     * answer.
     */
    override fun getCapability(name: String, filter: Int): Task<CapabilityInfo> = Tasks.forResult(info(name))
    override fun getAllCapabilities(filter: Int): Task<Map<String, CapabilityInfo>> = Tasks.forResult(Wearable.declared(Wearable.peer).associateWith { info(it) })
    override fun addListener(listener: CapabilityClient.OnCapabilityChangedListener, name: String): Task<Void> = Wearable.register('C', listener, name, false)
    override fun addListener(listener: CapabilityClient.OnCapabilityChangedListener, uri: Uri, filter: Int): Task<Void> =
        Wearable.register('C', listener, uri.toString().removePrefix("wear://*/"), filter == CapabilityClient.FILTER_PREFIX)
    override fun removeListener(listener: CapabilityClient.OnCapabilityChangedListener): Task<Boolean> = Wearable.unregister(listener)
    override fun removeListener(listener: CapabilityClient.OnCapabilityChangedListener, name: String): Task<Boolean> = Wearable.unregister(listener, name)
    override fun addLocalCapability(name: String): Task<Void> = unsupported()
    override fun removeLocalCapability(name: String): Task<Void> = unsupported()
}

internal class LinkNodeClient(context: Context) : NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
    /**
     * The peer is listed as connected even if its program never ran, where Play services lists
     * only nodes in reach.
     */
    override fun getConnectedNodes(): Task<List<Node>> = Tasks.forResult(listOf(LinkNode(Wearable.peer)))
    override fun getLocalNode(): Task<Node> = Tasks.forResult(LinkNode(Wearable.node))
    override fun getCompanionPackageForNode(nodeId: String): Task<String> = unsupported()
    override fun getNodeId(nodeId: String): Task<String> = unsupported()
}
