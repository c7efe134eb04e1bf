package online.talberex.lib.net

/**
 * 后台接口返回空
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
