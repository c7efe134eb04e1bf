// Stand-in for the QQ sign-in SDK's UiError (shrunken here to t2.e_2; no registry serves the SDK).
package t2;

public class e_2 {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public e_2(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
