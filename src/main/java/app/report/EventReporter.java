/*
 * Sends two integers as one comma-joined CSV line through LogUploader with type 4.
 */
package app.report;

public class EventReporter {
    /**
     * 上报两个整数为一个记录
     */
    public static void reportPair(int first, int second) {
        try {
            CsvBuilder csvBuilder = new CsvBuilder();
            csvBuilder.appendInt(first).appendInt(second);

            LogUploader.log(csvBuilder.toString(), 4);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
