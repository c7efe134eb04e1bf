/*
 * A comment with ID, voice URL, optional text, author and date.
 */
package online.talberex.lib.data

data class CommentData(
    var id: String,
    var voiceUrl: String,
    var content: String?,
    var author: UserData,
    var date: String
)
