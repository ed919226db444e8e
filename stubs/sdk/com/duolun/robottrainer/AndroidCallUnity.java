/* Stand-in for the robot-trainer Unity plug-in (part of an engine that cannot run here): loads no scene, keeps the last car pose. */
package com.duolun.robottrainer;

public class AndroidCallUnity {
    private static volatile String environment;
    private static volatile float[] carPos, carRotation, cameraPos, cameraRotation;
    private static volatile int wheelSpeed, wheelDirection;
    private static volatile boolean overallView;
    private static volatile String fps;

    public static void init(InitCallback callback) {
        callback.execute();
    }

    public static void setEnvironment(String name, DLCallback callback) {
        environment = name;
        callback.execute();
    }

    public static void setWheelRotate(int speed, int direction) {
        wheelSpeed = speed;
        wheelDirection = direction;
    }

    public static void changeToOverallView() {
        overallView = true;
    }

    public static void resetFPS(String value) {
        fps = value;
    }

    public static void setCarPos(float x, float y, float z) {
        carPos = new float[] {x, y, z};
    }

    public static void setCarRotation(float x, float y, float z) {
        carRotation = new float[] {x, y, z};
    }

    public static void setCarCameraPos(float x, float y, float z) {
        cameraPos = new float[] {x, y, z};
    }

    public static void setCarCameraRotation(float x, float y, float z) {
        cameraRotation = new float[] {x, y, z};
    }

    public static String getEnvironment() {
        return environment;
    }

    public static float[] getCarPos() {
        return carPos;
    }
}
