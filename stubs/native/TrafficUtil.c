/* Stand-in for the traffic SDK's native library libTrafficUtil.so: MyApplication only loads it
 * (System.loadLibrary("TrafficUtil")); the SDK's work is done by the Java stand-in
 * stubs/com/sydedex/naviapi/traffic/TrafficUtil.java, so this library exports nothing. */
