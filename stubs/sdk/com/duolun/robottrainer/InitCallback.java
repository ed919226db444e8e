/* Stand-in for the robot-trainer Unity plug-in (part of an engine that cannot run here): loads no scene, keeps the last car pose. */
package com.duolun.robottrainer;

public interface InitCallback {
    void execute();
}
