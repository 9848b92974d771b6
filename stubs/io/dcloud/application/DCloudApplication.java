// Stand-in for the DCloud runtime's Application, which no registry serves: the base class that
// DecryptApplication extends, with nothing of the runtime in it.
package io.dcloud.application;

public class DCloudApplication extends android.app.Application {}
