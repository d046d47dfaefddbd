// Stand-in for the Yixia VCamera video recorder SDK, which no registry serves: the recorder the code creates (see
// MediaRecorderBase).
package com.yixia.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
