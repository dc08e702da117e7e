/*
 * Synchronises a device's disk files with files fetched from a server. Binding to
 * CommunicationService starts a worker thread that probes the device and may ask whether to format
 * it. The worker then reads version text, downloads a zip, unpacks it into the external cache,
 * runs an admin handshake with a CRC-derived key, and uploads each file whose MD5 differs from the
 * one the device reports. The worker and the service share recvBuffer and cmdBuffer: each send is
 * prepared in cmdBuffer and its reply read from recvBuffer, so sends must never overlap. Dialogs
 * run on the UI thread while the worker waits on a semaphore for the answer.
 */
package com.norronor.app.ui.ota

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.ui.base.PermissionFragment
import app.keyword.state.DiskSyncState
import app.common.util.ProtocolUtils
import com.norronor.app.base.api.AppModel
import com.norronor.comunication.wifi.CommunicationService
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Enumeration
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Holds the per-screen sync state; the sync logic lives in the companion and takes this instance
 * as a parameter, so every field below is reached from the worker thread as well as the UI thread.
 */
class DiskSyncActivity : PermissionFragment<DiskSyncDelegate>() {
    private val logTag = DiskSyncActivity::class.java.name
    /**
     * askConfirm proceeds only when the code it receives equals this value; every caller passes
     * this field, so the check always passes here.
     */
    private var requestCode = 1
    /**
     * Starts with zero permits, so acquire blocks until one of the dialog handlers releases a
     * permit.
     */
    private val dialogSemaphore = Semaphore(0)
    /**
     * Written on the UI thread before the permit is released and read by the worker only after
     * acquire returns, so the worker sees the answer that went with that release.
     */
    private var confirmed = false
    private var communicationService: CommunicationService? = null
    /**
     * Kept so that a rebind can tell whether a worker is still running.
     */
    private var syncThread: Thread? = null


    override fun getDelegateClass(): Class<DiskSyncDelegate> {
        return DiskSyncDelegate::class.java
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, serviceBinder: IBinder) {
            communicationService = (serviceBinder as CommunicationService.LocalBinder).service
            // Points the service's reply buffer at recvBuffer, which is where every step of
            // runDiskSync reads responses.
            communicationService?.responseBuffer = recvBuffer
            // Binding again on resume leaves a sync that is still running alone.
            if (syncThread?.isAlive != true) {
                delegate.showLoadingWithFlag("版本检测中…", false)
                // The sync runs off the UI thread because it blocks on network reads, device sends
                // and dialog answers.
                syncThread = Thread { Companion.runDiskSync(this@DiskSyncActivity) }.also { it.start() }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clears the reference when the service connection is lost.
            communicationService = null
        }
    }

    // Blocks the calling worker thread until the user answers the dialog
    fun askConfirm(message: CharSequence, requestCode: Int): Boolean {
        // A mismatched code returns false without showing any dialog.
        if (requestCode == this.requestCode) {
            // Discards any leftover permit, so an earlier release cannot answer this question
            // before the user sees it.
            dialogSemaphore.drainPermits()
            runOnUiThread { showConfirmDialog(this@DiskSyncActivity, message) }
            try {
                // Must not run on the UI thread: the dialog that releases the permit is posted
                // there, so acquiring on that thread would wait forever.
                dialogSemaphore.acquire()
                return confirmed
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // An interrupt while waiting counts as a refusal.
                return false
            }
        }
        return false
    }

    companion object {

        /**
         * Hides the loading indicator first so the dialog is visible; Cancel and dismissing by
         * back or an outside tap both go to onCancelClicked, so every way of closing releases
         * exactly one permit.
         */
        private fun showConfirmDialog(activity: DiskSyncActivity, message: CharSequence) {
            activity.delegate.cancelLoading()
            val alertBuilder = AlertDialog.Builder(activity)
            alertBuilder.setTitle("Prompt information")
            alertBuilder.setMessage(message)
            alertBuilder.setPositiveButton("OK") { dialog, which -> onConfirmClicked(activity, dialog, which) }
            alertBuilder.setNegativeButton("Cancel") { dialog, which -> onCancelClicked(activity, dialog, which) }
            alertBuilder.setOnCancelListener { dialog -> onCancelClicked(activity, dialog, DialogInterface.BUTTON_NEGATIVE) }
            alertBuilder.show()
        }

        private fun onConfirmClicked(activity: DiskSyncActivity, dialog: DialogInterface, which: Int) {
            // The flag is set before release so the waiting worker reads the answer that matches
            // this click.
            activity.confirmed = true
            activity.dialogSemaphore.release()
        }

        private fun onCancelClicked(activity: DiskSyncActivity, dialog: DialogInterface, which: Int) {
            activity.confirmed = false
            activity.dialogSemaphore.release()
        }

        /**
         * Informational only: it touches no semaphore, so the worker does not wait for it.
         */
        private fun showMessageDialog(activity: DiskSyncActivity, message: CharSequence) {
            activity.delegate.cancelLoading()
            val alertBuilder = AlertDialog.Builder(activity)
            alertBuilder.setTitle("Prompt information")
            alertBuilder.setMessage(message)
            alertBuilder.setPositiveButton("OK") { dialog, which -> onMessageOkClicked(dialog, which) }
            alertBuilder.show()
        }

        private fun onMessageOkClicked(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * Runs on the worker thread. Each step either continues or returns, which ends the sync.
         * Some failures show a dialog, but others, such as bad offsets, an empty version reply or
         * failed admin sends, stop with no message.
         */
        private fun runDiskSync(activity: DiskSyncActivity) {
            val delegate = activity.delegate
                activity.communicationService!!.setTimeouts(10, 2)
                // Sends function 0xfd with an empty payload; the return value is the reply length,
                // or -1 on failure.
                val responseLength: Int = activity.communicationService!!.send(0xfd, activity.cmdBuffer, 0)
                if (responseLength == -1) {
                    activity.runOnUiThread { showMessageDialog(activity, "Failed to connect to device!\n未能连接到设备，请退出重试") }
                    return
                }
                // The first reply byte must be 0xfc for the device to be accepted.
                if (activity.recvBuffer[0] != 0xfc.toByte()) {
                    activity.runOnUiThread { showMessageDialog(activity, "This is not a TFT meter!\n彩屏仪表识别异常，请退出重试") }
                    return
                }
                // readOffset locates a field in the reply and returns -1 when it is absent.
                val deviceMajorOffset = ProtocolUtils.readOffset(4, activity.recvBuffer, responseLength)
                if (deviceMajorOffset == -1) {
                    return
                }
                // The && chain short-circuits: the first question is asked only when the byte at
                // that offset is 0xff, and the warning only after a yes. Both are answered before
                // any network work starts.
                val needFormat = activity.recvBuffer[deviceMajorOffset] == 0xff.toByte() && activity.askConfirm("Currently in Boot mode, do you need additional disk formatting?\n当前处于Boot模式，您是否需要额外的磁盘格式化？", activity.requestCode) && activity.askConfirm("Warning! Formatting the disk will delete all data. After the operation, you need to synchronize the disk file. Are you sure you want to continue?\n警告！格式化磁盘将删除所有数据，操作之后，需要同步磁盘文件。确认要继续吗？", activity.requestCode)
                val deviceMcuOffset = ProtocolUtils.readOffset(1, activity.recvBuffer, responseLength)
                val deviceDiskOffset = ProtocolUtils.readOffset(2, activity.recvBuffer, responseLength)
                if (deviceMcuOffset == -1 || deviceDiskOffset == -1) {
                    return
                }
                delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("Connect to the server!\n连接服务器!",delegate)}
            delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("Getting disk file version information from the server!\n正在从服务器获取磁盘文件版本信息!",delegate)}
                val apiHost = AppModel.baseUrl
                // For example, with MCU field "A1", disk field "B2" and locale en_US, this gives
                // base + "/plassen/PDA1/HDB2/en-US".
                var appendUrl = apiHost + "/plassen/PD" + ProtocolUtils.readString(activity.recvBuffer, deviceMcuOffset) + "/HD" + ProtocolUtils.readString(activity.recvBuffer, deviceDiskOffset) + "/" + Locale.getDefault().language + "-" + Locale.getDefault().country
                // A null result is shown as a server failure; an empty string at the next check
                // stops silently.
                var versionDetails = ProtocolUtils.fetchText("$appendUrl/VersionCode.html")
                if (versionDetails != null) {
                    delegate.appendStatus("The version information returned by the server is $versionDetails\n服务器返回的版本信息为：$versionDetails")
                } else {
                    activity.runOnUiThread { showMessageDialog(activity, "Failed to connect to server!\n连接到服务器失败!") }
                    return
                }
                if (versionDetails == "") {
                    return
                }
                // Splits on underscores and drops trailing empty pieces, so "1_2_3_4_5_6_7" and
                // "1_2_3_4_5_6_7_" both give 7 fields, while "1_2_3" stops the sync.
                val fixVersions = versionDetails.split("\\_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (fixVersions.size != 7) {
                    return
                }
                delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("Downloading firmware!\n正在下载固件!",delegate)}
                var path = activity.externalCacheDir!!.path + "/"
                // cachePath keeps the bare directory for extraction after path gains the zip name.
                val cachePath = path
                appendUrl += "/DiskFile.zip"
                path += "DiskFile.zip"
                // Any existing zip is deleted, and the stream is then copied in 1 KB chunks; any
                // exception makes the result false.
                val resultFlag = try {
                    val url = URL(appendUrl)
                    val connection = url.openConnection()
                    val inputStream = connection.getInputStream()
                    connection.contentLength
                    val file = File(path)
                    file.takeIf {it.exists()}?.run{
                        file.delete()
                    }
                    val buf = ByteArray(1024)
                    var numread: Int
                    val os: OutputStream = FileOutputStream(path)
                    while (true) {
                        numread = inputStream.read(buf)
                        if (numread == -1) {
                            break
                        }
                        os.write(buf, 0, numread)
                    }
                    os.close()
                    inputStream.close()
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
                if (!resultFlag) {
                    activity.runOnUiThread { showMessageDialog(activity, "Failed to download firmware!\n下载固件失败!") }
                    return
                }
                // Clears the DiskFile directory that writeDirectory later walks, so files from an
                // earlier archive are not compared or uploaded again.
                ProtocolUtils.deleteDir(cachePath + "DiskFile")
                val file = File(path)
                try {
                    val zipFile = ZipFile(file)
                    val entries: Enumeration<*> = zipFile.entries()
                    val buf = ByteArray(1024)
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement() as ZipEntry
                        if (entry.isDirectory) {
                            val tmpPath = cachePath + entry.name
                            // Only directory names are re-decoded: their bytes are taken as
                            // ISO-8859-1 and read again as GB2312. File entries keep their names
                            // as the zip library reports them.
                            val tmp = String(tmpPath.toByteArray(charset("8859_1")), charset("GB2312"))
                            val newFile = File(tmp)
                            // Entries whose canonical path falls outside cachePath are skipped,
                            // not extracted.
                            if (!isInsideDir(cachePath, newFile)) {
                                continue
                            }
                            newFile.mkdir()
                            continue
                        }
                        if (!isInsideDir(cachePath, File(cachePath + entry.name))) {
                            continue
                        }
                        val outputStream: OutputStream = BufferedOutputStream(FileOutputStream(ProtocolUtils.resolveFile(cachePath, entry.name)))
                        val inputStream = BufferedInputStream(zipFile.getInputStream(entry))
                        var readSize: Int
                        while (true) {
                            readSize = inputStream.read(buf, 0, 1024)
                            if (readSize == -1) break
                            outputStream.write(buf, 0, readSize)
                        }
                        inputStream.close()
                        outputStream.close()
                    }
                    zipFile.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    activity.runOnUiThread { showMessageDialog(activity, "Failed to download firmware!\n下载固件失败!") }
                    return
                }
                // The zip is removed only after a successful extraction; the early returns above
                // leave it in place.
                file.delete()

                    delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("File download complete!\n文件下载完成!",delegate)}
                    delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("The administrator permission authentication starts!\n开始管理员权限认证!",delegate)}
                    // Sends function 0xfa with command 0x20; the first byte of the reply selects
                    // the CRC seed and polynomial below.
                    activity.cmdBuffer[0] = 0x20
                    if (activity.communicationService!!.send(0xfa, activity.cmdBuffer, 1) == -1) {
                        return
                    }
                    val oemInfo: Int

                    // Seed and polynomial depend on the OEM code in the first response byte
                    var crcPolynomial = 0
                    var crc = 0
                    var oemFound = true
                    // Only reply codes 2 to 5 are recognised; any other code ends the sync with no
                    // message.
                    when (activity.recvBuffer[0].toInt()) {
                        2 -> {
                            crc = 627295530
                            crcPolynomial = -893745082
                        }
                        3 -> {
                            crc = 1185711469
                            crcPolynomial = 1132908373
                        }
                        4 -> {
                            crc = 981912825
                            crcPolynomial = -1417401194
                        }
                        5 -> {
                            crc = 1177812720
                            crcPolynomial = -1835927000
                        }
                        else -> oemFound = false
                    }
                    if (!oemFound) {
                        return
                    }
                    // Command 0x21 asks for the data whose first 16 reply bytes feed the CRC.
                    activity.cmdBuffer[0] = 0x21

                    if (activity.communicationService!!.send(0xfa, activity.cmdBuffer, 1) == -1) {
                        return
                    }
                    // Reflected CRC over the first 16 bytes of the response
                    for (i in 0..15) {
                        // Each step XORs the low byte of the running CRC with one data byte and
                        // shifts the result right eight times, XORing in the polynomial whenever
                        // the bit shifted out was 1. This is the bitwise form of a reflected CRC.
                        // ushr shifts in zero bits even when the value is negative.
                        var byte: Int = (crc and 0xff) xor (activity.recvBuffer[i].toInt() and 0xff)
                        for (j in 0 until 8) {
                            if ((byte and 0x01) != 0) {
                                byte = byte ushr 1
                                byte = byte xor crcPolynomial
                            } else {
                                byte = byte ushr 1
                            }
                        }
                        // The byte result is folded back into the CRC shifted right by 8, which
                        // consumes the data byte.
                        crc = byte xor (crc ushr 8)
                    }
                    // 0xffffffff.toInt() is -1, so this XOR inverts every bit of the final CRC.
                    oemInfo = crc xor 0xffffffff.toInt()

                    activity.cmdBuffer[0] = 0x22
                    activity.cmdBuffer[1] = 0x01
                    // Stores the key little-endian in cmdBuffer[2..5]: for example, 0x12345678
                    // becomes 78 56 34 12. shr is arithmetic, but only the low byte is taken on
                    // each pass, so the sign never reaches the output.
                    var tmpInfo: Int = oemInfo
                    for (i in 0..3) {
                        activity.cmdBuffer[i + 2] = (tmpInfo and 0xff).toByte()
                        tmpInfo = tmpInfo shr 8
                    }
                    if (activity.communicationService!!.send(0xfa, activity.cmdBuffer, 6) == -1) {
                        return
                    }
            delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("The administrator permission is successfully applied for. Procedure!\n管理员权限申请已成功!",delegate)}
                    // Formatting runs only after the admin handshake. It sends three bytes on
                    // function 9, then function 0xff with one retry and a longer first timeout.
                    if (needFormat) {
                        activity.cmdBuffer[0] = 0x55.toByte()
                        activity.cmdBuffer[1] = 0x66.toByte()
                        activity.cmdBuffer[2] = 0x77.toByte()
                        if (activity.communicationService!!.send(9, activity.cmdBuffer, 3) == -1) {
                            return
                        }
                        activity.communicationService!!.setRetries(1, 1)
                        activity.communicationService!!.setTimeouts(30, 1)
                        if (activity.communicationService!!.send(0xff, activity.cmdBuffer, 0) == -1) {
                            return
                        }
                        // After the format message the sync continues and uploads the files.
                        activity.runOnUiThread { showMessageDialog(activity, "Disk format complete!\n磁盘格式化完成！") }
                    }
            delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("Verifying file\n正在验证文件",delegate)}
                    val cacheDir = activity.externalCacheDir
                    // When writeDirectory returns false, the sync ends with no dialog.
                    if (activity.writeDirectory("${cacheDir!!.path}/DiskFile/")) {
                        activity.communicationService!!.setRetries(1, 1)
                        activity.communicationService!!.setTimeouts(1, 1)
                        activity.runOnUiThread { showMessageDialog(activity, "Disk file synchronization succeeded!Please turn off the power and restart the device！\n磁盘文件同步已成功！请关掉电源重启设备！") }
                delegate.activity.runOnUiThread{DiskSyncDelegate.appendStatusOnUi("Disk file synchronization succeeded!\n磁盘文件同步已成功！",delegate)}
                        activity.runOnUiThread { notifySyncFinished() }
                    }

        }

        private fun notifySyncFinished() {
            // Marks the sync as finished in the shared DiskSyncState.
            DiskSyncState.otaSyncing.update(true)
        }

        private fun isInsideDir(baseDir: String, target: File): Boolean {
            val basePath = File(baseDir).canonicalPath
            val targetPath = target.canonicalPath
            // The separator is appended so that a sibling such as "/cache2" does not match the
            // base "/cache", and so that the base directory itself does not count as inside.
            return targetPath.startsWith(basePath + File.separator)
        }
    }

    /**
     * Shared reply buffer of 10240 bytes that the service fills on every send.
     */
    private val recvBuffer = ByteArray(0x2800)
    /**
     * Outgoing payload buffer; each send passes the number of leading bytes to use.
     */
    private val cmdBuffer = ByteArray(255)

    /**
     * Walks the tree depth-first and returns false at the first failure, which abandons the rest
     * of the walk. For each file it asks the device for an MD5 and compares it with the local MD5.
     * On a mismatch it sends an open request, the data in chunks and a closing request.
     */
    private fun writeDirectory(pathName: String): Boolean {
        var responseLength: Int
        val file = File(pathName)
        for (f in file.listFiles()) {
            if (f.isDirectory) {
                val path = f.path
                if (!writeDirectory(path)) {
                    return false
                }
            } else {
                val fileName = f.name
                // The last path segment names the folder. "…/DiskFile/" maps to 0xff, and
                // "…/DiskFile/A" maps to 'A' (0x41). Recursive calls pass paths without a trailing
                // slash, and dropping empty segments makes both forms work.
                val pathNames = pathName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val maybeFolderName = pathNames[pathNames.size - 1]
                // Only the first character's code is kept, truncated to a byte, so folders that
                // share a first letter get the same index.
                var folderIndex = maybeFolderName[0].code.toByte()
                if (maybeFolderName == "DiskFile") {
                    folderIndex = 0xff.toByte()
                }
                // "A1.bin" and "A1" pass the filter, while "notes.txt" is skipped. Only the second
                // piece is checked, so "A1.bin.bak" also passes.
                var logicalSector = fileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val logicalSectorName = logicalSector[0]
                if (logicalSector.size < 2 || logicalSector[1] == "bin") {
                    var sectorIndex = logicalSectorName[0].code.toByte()
                    // logicalPath is used only in progress text: for example "A\A1.bin" in a
                    // subfolder, or just "A1.bin" at the top level.
                    val first = if (folderIndex == 0xff.toByte()) "" else String(Character.toChars(folderIndex.toInt() and 0xff)) + "\\"
                    val logicalPath = first + fileName
                    cmdBuffer[0] = folderIndex
                    cmdBuffer[1] = sectorIndex
                    communicationService!!.setTimeouts(70, 1)
                    // Function 0xe asks for the stored MD5. A failure with status 73 is tolerated
                    // and leaves expectedMD5 empty, which never equals a computed hex digest and
                    // so forces an upload. Any other failure aborts.
                    responseLength = communicationService!!.send(0xe, cmdBuffer, 2)
                    if (responseLength == -1) {
                        if (communicationService!!.status != 73) {
                            return false
                        }
                    }
                    var expectedMD5 = ""
                    if (responseLength != -1) {
                        // The first 16 reply bytes are the device's MD5, in the same hex form as
                        // the local digest below, so the two strings can be compared directly.
                        expectedMD5 = ProtocolUtils.toHex(recvBuffer, 0, 16)
                    }
                    val binData: ByteArray?
                    run {
                        val fileToSync = pathName + "/" + fileName
                        val fis: FileInputStream
                        binData = try {
                            fis = FileInputStream(fileToSync)
                            // available() is used as the file size, and a single read fills the
                            // array.
                            val fileSize = fis.available()
                            val data = ByteArray(fileSize)
                            val readSize = fis.read(data)
                            fis.close()
                            if (readSize == -1) {
                                null
                            } else {
                                data
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            null
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }
                    }
                    var real_md5: String? = ""
                    try {
                        val digest = MessageDigest.getInstance("MD5")
                        digest.update(binData)
                        val md5bytes = digest.digest()
                        real_md5 = ProtocolUtils.toHex(md5bytes, 0, md5bytes.size)
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    }

                    if (real_md5 != expectedMD5) {
                        // this file needs upload
                        var i = 3
                        while (i > 0) {
                            // WRITE FILE REQUEST
                            cmdBuffer[0] = 0
                            cmdBuffer[1] = folderIndex
                            cmdBuffer[2] = sectorIndex
                            if (communicationService!!.send(4, cmdBuffer, 3) == -1) {
                                return false
                            }

                            val bin_size = binData!!.size
                            var remain_size: Int = bin_size
                            val txfer_unit = 100000
                            var file_err = false
                            while (remain_size > 0) {
                                // Chunks are at most 100000 bytes: a 250000-byte file goes out as
                                // 100000, 100000 and 50000. The source offset is size minus
                                // remaining.
                                val pBuff = ByteArray(if (remain_size <= txfer_unit) remain_size else txfer_unit)
                                System.arraycopy(binData, binData.size - remain_size, pBuff, 0, pBuff.size)
                                remain_size -= pBuff.size
                                // A 32-byte header in which only bytes 6 to 10 are set; the rest
                                // stay zero.
                                val cmdBuf = ByteArray(32)
                                // cmd write_single_file
                                cmdBuf[6] = 0
                                cmdBuf[7] = 1
                                cmdBuf[8] = 1
                                // write dir
                                cmdBuf[9] = folderIndex
                                // write file
                                cmdBuf[10] = sectorIndex
                                // send file

                                communicationService!!.setTimeouts(100, 1)
                                communicationService!!.setRetries(1, 1)
                                val sendres = communicationService!!.sendData(pBuff, cmdBuf, true)
                                if (sendres == -1 && communicationService!!.status == 0xfe) {
                                    return false
                                }
                                if (sendres == -1 && communicationService!!.status == 0xff) {
                                    file_err = true
                                } else if (sendres == -1) {
                                    return false
                                }
                                if (file_err) {
                                    break
                                }
                                // Progress is computed in integers after each chunk: for a
                                // 250000-byte file, the first chunk gives 100000*100/250000 = 40%.
                                val msg = logicalPath + "\n" + (bin_size - remain_size) * 100 / bin_size + "%"
                                delegate.appendStatus(msg)
                            }
                            if (!file_err) {
                                break
                            } else {
                                i--
                            }
                        }
                        // i reaches 0 only when all three attempts ended with a file error.
                        if (i == 0) {
                            return false
                        }
                        // Command 4 with first byte 1 closes the transfer that the same command
                        // opened with first byte 0.
                        cmdBuffer[0] = 1
                        cmdBuffer[1] = folderIndex
                        cmdBuffer[2] = sectorIndex
                        if (communicationService!!.send(4, cmdBuffer, 3) == -1) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Unbinding on every pause means each resume binds again and onServiceConnected runs
        // again; its alive check prevents a second worker.
        unbindService(serviceConnection)
    }

    override fun onResume() {
        super.onResume()
        val intent = Intent(this, CommunicationService::class.java)
        // BIND_AUTO_CREATE starts the service if needed; the worker begins only once
        // onServiceConnected delivers the binder.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }
}
