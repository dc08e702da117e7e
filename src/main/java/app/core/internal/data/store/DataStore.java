package app.core.internal.data.store;

/** The app's data store handle, kept on AppCore. */
public class DataStore {
}
