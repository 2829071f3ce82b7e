/* Stand-in for the local notifications plugin's service start parameter, read as a Serializable extra. */
package com.dexterous.flutterlocalnotifications;

import java.io.Serializable;

public class ForegroundServiceStartParameter implements Serializable {
}
