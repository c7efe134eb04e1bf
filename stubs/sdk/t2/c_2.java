// Stand-in for the QQ sign-in SDK's IUiListener (shrunken here to t2.c_2; no registry serves the SDK).
package t2;

public interface c_2 {
    void onComplete(Object response);

    void onError(e_2 error);

    void onCancel();
}
