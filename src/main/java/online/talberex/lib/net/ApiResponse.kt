/*
 * Carries a result code, a message and optional data; success means code is 0.
 */
package online.talberex.lib.net

/**
 * 请求返回值Model使用
 */
open class ApiResponse<T>(
    /**
     * 结果码
     */
    open val code: Int = 0,
    /**
     * 提示信息
     */
    open val message: String? = null,
    /**
     * 数据集
     */
    open val data: T? = null
) {
    val success get() = code == 0
}
