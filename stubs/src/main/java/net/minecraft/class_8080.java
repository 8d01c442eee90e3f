// Stand-in for Minecraft 1.21 LimbAnimator (class_8080): only what the desert mod calls.
package net.minecraft;

public class class_8080 {
    public class_8080() {}
    public void method_48568(float speed, float multiplier) { prevSpeed = this.speed; this.speed += (speed - this.speed) * multiplier; pos += this.speed; }
    public boolean method_48571() { return speed > 1.0E-5F; }
    private float prevSpeed;
    private float speed;
    private float pos;
}
