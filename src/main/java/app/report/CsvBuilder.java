/*
 * Builds one comma-separated line step by step, writing a separator before every value except the
 * first and turning commas inside values into semicolons so that they cannot split a field.
 */
package app.report;

public class CsvBuilder {

    public StringBuilder builder;
    public boolean hasItems;

    public CsvBuilder() {
        reset();
    }

    /**
     * A fresh buffer and a cleared hasItems mean the next value gets no leading comma; returns
     * this for chaining.
     */
    public CsvBuilder reset() {
        builder = new StringBuilder();
        hasItems = false;
        return this;
    }

    public CsvBuilder appendInt(int value) {
        return appendString(String.format("", value));
    }

    public CsvBuilder appendString(String value) {
        writeComma();
        // The value must be non-null; "a,b" is stored as "a;b".
        String csvValue = value.replace(',', ';');
        builder.append(csvValue);
        return this;
    }

    public final void writeComma() {
        writeSeparator(",");
    }

    public final void writeSeparator(String separator) {
        // hasItems becomes true after the first call, so appending x and then y yields "x,y".
        if (hasItems) builder.append(separator);
        hasItems = true;
    }

    public String toString() {
        return builder.toString();
    }

}
