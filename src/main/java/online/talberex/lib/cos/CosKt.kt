@file:JvmName("CosKt")

package online.talberex.lib.cos

import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import online.talberex.lib.manager.ConfigManager

//获取永久密钥,secretId 为腾讯云服务器的SecretId，secretKey 为腾讯云服务器的SecretKey
val credentialProvider = ShortTimeCredentialProvider(ConfigManager.cosSecretId, ConfigManager.cosSecretKey, 500)
