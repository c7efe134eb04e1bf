/*
 * Holds one user's id, nickname, gender, avatar URL and token.
 */
package online.talberex.lib.data

data class UserData(var id: String, var nickName: String, var gender: String,
                    var headImageUrl: String, var token: String)
