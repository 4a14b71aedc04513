package app.sdk.core;

/**
 * The activity that shows the EULA: told whether the user accepted it.
 */
public interface EulaFragmentListener {
    void onEulaAnswer(boolean accepted);
}
