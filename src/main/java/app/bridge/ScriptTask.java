package app.bridge;

public abstract class ScriptTask {

    /**
     * True while asynchronous work started by run is still in flight.
     */
    public boolean running;

    /**
     * Both subclasses (SingleScript, FunctionTask) call onDone on every path, including runs that are skipped.
     */
    public abstract void run(ScriptEngine engine, Callback callback);

    public abstract String getTaskName();

    public interface Callback {
        void onDone();
    }
}
