/*
 * Declares an empty class with no members or behavior at all.
 */
package online.talberex.lib.data

class Constant
