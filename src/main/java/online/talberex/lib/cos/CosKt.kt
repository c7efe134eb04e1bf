@file:JvmName("CosKt")

package online.talberex.lib.cos

import online.talberex.lib.manager.ConfigManager
import s1.n_2

//获取永久密钥,secretId 为腾讯云服务器的SecretId，secretKey 为腾讯云服务器的SecretKey
val credentialProvider = n_2(ConfigManager.cosSecretId, ConfigManager.cosSecretKey, 500)
