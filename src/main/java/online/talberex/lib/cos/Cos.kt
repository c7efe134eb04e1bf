/*
 * Moves files between app storage and a Tencent COS bucket through the SDK's TransferManager. Each
 * call builds a fresh TransferManager over one shared CosXmlService, which uses HTTPS in the
 * configured region and signs requests with a short-time credential provider built from the
 * configured keys. Results arrive asynchronously through IDownloadUploadListener: a local path for
 * downloads, the object's access URL for uploads, or onFail with no detail. Objects are keyed by
 * bare file name only.
 */
package online.talberex.lib.cos

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import java.io.File
import online.talberex.lib.base.BaseApp
import online.talberex.lib.manager.ConfigManager

//获取永久密钥,secretId 为腾讯云服务器的SecretId，secretKey 为腾讯云服务器的SecretKey
val credentialProvider = ShortTimeCredentialProvider(ConfigManager.cosSecretId, ConfigManager.cosSecretKey, 500)

object Cos {
    /**
     * Downloads the object named by the last path segment of [url] into the "voice" folder of the
     * external cache, or reports the existing local copy right away.
     */
    fun downloadFile(url: String, iDownloadUploadListener: IDownloadUploadListener) {
        val localDir: String = BaseApp.instance.externalCacheDir?.absolutePath + "/voice"
        val cosPath: String = url.substring(url.lastIndexOf('/') + 1)
        val localFile = File(localDir + "/" + cosPath)
        // A file already at that path is reported at once, on the caller's thread, without
        // contacting the bucket.
        if (localFile.exists()) {
            iDownloadUploadListener.onSuccess(localDir + "/" + cosPath)
            return
        }
        //初始化TransferConfig,这里使用默认配置
        val transferConfig = TransferConfig.Builder().build()
        //初始化 TransferManager
        val transferManager = TransferManager(cosXmlService, transferConfig)
        //下载文件
        val bucket = ConfigManager.cosBucket

        // The object key and the saved file name are both cosPath, so the download lands at the
        // path checked above and later calls return it from disk.
        val cosxmlTask = transferManager.download(
            BaseApp.instance, bucket, cosPath, localDir, cosPath
        )
        //设置下载结果回调
        cosxmlTask.setCosXmlResultListener(object : CosXmlResultListener {
            // Reports the path built here rather than reading anything from the result.
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                iDownloadUploadListener.onSuccess(localDir + "/" + cosPath)
            }

            override fun onFail(
                request: CosXmlRequest?,
                exception: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                //失败
                iDownloadUploadListener.onFail()
            }
        })
    }

    /**
     * Uploads [file] to the bucket under its file name and reports the access URL.
     */
    fun uploadFile(file: File, iDownloadUploadListener: IDownloadUploadListener) {
        //初始化TransferConfig,这里使用默认配置
        val transferConfig = TransferConfig.Builder().build()
        //初始化 TransferManager
        val transferManager = TransferManager(cosXmlService, transferConfig)
        val bucket = ConfigManager.cosBucket
        // Only the file name is used, so uploading same-named files from different folders targets
        // the same key.
        val cosPath: String = file.name //COS上的文件路径
        val uploadPath: String = file.absolutePath



        //上传文件
        val cosxmlTask: COSXMLTask =
            transferManager.upload(bucket, cosPath, uploadPath, null)
        //设置上传进度回调
        cosxmlTask.setCosXmlProgressListener { complete, target ->
            println("${target}-${complete}")
        }
        //设置上传结果回调
        cosxmlTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                // A missing result is treated as a failure because there is no access URL to
                // report.
                if (result != null) {
                    iDownloadUploadListener.onSuccess(result.accessUrl)
                } else {
                    iDownloadUploadListener.onFail()
                }
            }

            override fun onFail(
                request: CosXmlRequest?,
                exception: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                //失败
                iDownloadUploadListener.onFail()
            }
        })
    }

    // These are initialized when Cos is first accessed, so BaseApp.instance must already be set by
    // then; every transfer shares this one service.
    private val serviceConfig: CosXmlServiceConfig = CosXmlServiceConfig.Builder()
        .setRegion(ConfigManager.cosRegion).isHttps(true).builder()
    private val cosXmlService: CosXmlService =
        CosXmlService(BaseApp.instance, serviceConfig, credentialProvider)

    // onSuccess carries a local file path for downloads and the access URL for uploads.
    interface IDownloadUploadListener {
        fun onSuccess(path: String)
        fun onFail()
    }
}
