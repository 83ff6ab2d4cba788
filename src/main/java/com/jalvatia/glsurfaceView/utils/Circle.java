package com.jalvatia.glsurfaceView.utils;

/** The wheel, which turns, or a ball, which rolls round its track about the centre and stops on its target. */
public class Circle {
    /** A wheel slows by this many degrees a second each second, down to its crawl. */
    static final float TURN_FRICTION = 30;
    static final float MIN_TURN = 12;
    /** A ball rolls at least this fast until it reaches its target. */
    static final float MIN_ROLL = 80;

    public final Vector2 position = new Vector2();
    public final Vector2 velocity = new Vector2();
    public float radius;
    /** Degrees the picture is turned by. */
    public float rotation;
    /** For the wheel its turning speed in degrees a second; for a ball how fast it slows. */
    public float c;
    private TextureRegion region;
    private float target = Float.NaN;
    private boolean stopped;

    public Circle() {
    }

    public Circle(float radius, TextureRegion region) {
        this(0, 0, radius, 0, 0, 0, region);
    }

    public Circle(float x, float y, float radius, float vx, float vy, float c, TextureRegion region) {
        reset(x, y, radius, vx, vy, c, region);
    }

    public void reset(float x, float y, float radius, float vx, float vy, float c, TextureRegion region) {
        position.set(x, y);
        velocity.set(vx, vy);
        this.radius = radius;
        this.c = c;
        this.region = region;
        stopped = false;
        target = Float.NaN;
    }

    /** The angle, in degrees counter-clockwise from the x axis, where the ball comes to rest. */
    public void setTarget(int degrees) {
        target = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean getIsStop() {
        return stopped;
    }

    private boolean isBall() {
        return velocity.x != 0 || velocity.y != 0;
    }

    /** The wheel turns and slows. */
    public void update(float deltaTime) {
        rotation += c * deltaTime;
        c = Math.max(MIN_TURN, c - TURN_FRICTION * deltaTime);
    }

    /** The wheel turns or the ball rolls at an unchanged speed. */
    public void updateFixed(float deltaTime) {
        if (isBall()) {
            roll(velocity.len() * deltaTime);
        } else {
            rotation += c * deltaTime;
        }
    }

    /** The ball slows while it rolls and stops once it is down to its crawl and passes its target. */
    public void updateBegin(float deltaTime) {
        if (stopped || !isBall()) {
            return;
        }
        float speed = Math.max(MIN_ROLL, velocity.len() - c * deltaTime);
        velocity.mul(speed / velocity.len());
        float before = angle();
        roll(speed * deltaTime);
        if (speed == MIN_ROLL && !Float.isNaN(target) && passed(before, angle())) {
            float r = position.len();
            double a = Math.toRadians(target);
            position.set((float) (r * Math.cos(a)), (float) (r * Math.sin(a)));
            velocity.set(0, 0);
            stopped = true;
        }
    }

    private float angle() {
        float a = (float) Math.toDegrees(Math.atan2(position.y, position.x));
        return a < 0 ? a + 360 : a;
    }

    /** Whether the move from before to after, the short way round, went over the target. */
    private boolean passed(float before, float after) {
        float step = ((after - before) % 360 + 540) % 360 - 180;
        float toTarget = ((target - before) % 360 + 540) % 360 - 180;
        return step > 0 ? toTarget >= 0 && toTarget <= step : toTarget <= 0 && toTarget >= step;
    }

    /** Moves the ball distance along its track, in the direction it is going. */
    private void roll(float distance) {
        float r = position.len();
        if (r == 0) {
            return;
        }
        float speed = velocity.len();
        // The sign of the cross product tells counter-clockwise from clockwise.
        float direction = Math.signum(position.x * velocity.y - position.y * velocity.x);
        double a = Math.atan2(position.y, position.x) + direction * distance / r;
        position.set((float) (r * Math.cos(a)), (float) (r * Math.sin(a)));
        velocity.set((float) (-Math.sin(a) * direction * speed), (float) (Math.cos(a) * direction * speed));
        rotation -= direction * (float) Math.toDegrees(distance / radius);
    }

    /** Keeps the ball out of the inner circle: pushed back to its edge, bouncing off it. */
    public static void checkCollOutter(Circle inner, Circle ball) {
        float dx = ball.position.x - inner.position.x;
        float dy = ball.position.y - inner.position.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float least = inner.radius + ball.radius;
        if (distance >= least || distance == 0) {
            return;
        }
        float nx = dx / distance, ny = dy / distance;
        ball.position.set(inner.position.x + nx * least, inner.position.y + ny * least);
        float along = ball.velocity.x * nx + ball.velocity.y * ny;
        if (along < 0) {
            ball.velocity.add(-2 * along * nx, -2 * along * ny);
        }
    }

    public void draw(Plane plane) {
        plane.draw(region, position.x, position.y, radius, rotation);
    }
}
