package online.talberex.lib.net

/**
 * 接口请求错误
 */
data class ApiFailResponse<T>(override val code: Int, override val message: String?, val throwable: Throwable) : ApiResponse<T>()
