// Stand-in for the Tencent COS XML SDK's COSXMLTask (no registry serves the SDK): runs one transfer on a
// background thread and calls the listeners back on that thread; a result that comes before the result
// listener is set is handed to it when it is set.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * Unlike the SDK's task, which also offers pause, resume and cancel and a transfer-state listener,
 * this one cannot be stopped once created and reports only through the progress and result
 * listeners.
 */
public class COSXMLTask {
    interface Transfer {
        CosXmlResult run(COSXMLTask task) throws Exception;
    }

    private final CosXmlRequest request;
    private volatile CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private boolean done;
    private boolean delivered;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLTask(CosXmlRequest request, Transfer transfer) {
        this.request = request;
        Thread thread = new Thread(() -> {
            CosXmlResult r = null;
            CosXmlClientException c = null;
            CosXmlServiceException s = null;
            try {
                r = transfer.run(this);
            } catch (CosXmlServiceException e) {
                s = e;
            } catch (Exception e) {
                c = new CosXmlClientException(String.valueOf(e.getMessage()), e);
            }
            synchronized (this) {
                result = r;
                clientException = c;
                serviceException = s;
                done = true;
            }
            deliver();
        }, "cos-transfer");
        thread.setDaemon(true);
        thread.start();
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
        }
        deliver();
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    void progress(long complete, long target) {
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    private void deliver() {
        CosXmlResultListener listener;
        synchronized (this) {
            if (!done || resultListener == null || delivered) {
                return;
            }
            delivered = true;
            listener = resultListener;
        }
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }
}
