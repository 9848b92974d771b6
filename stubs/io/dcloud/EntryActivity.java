// Stand-in for the DCloud runtime's entry Activity, which no registry serves: the manifest's
// launcher, empty, so that an Activity of the app can start.
package io.dcloud;

public class EntryActivity extends android.app.Activity {}
