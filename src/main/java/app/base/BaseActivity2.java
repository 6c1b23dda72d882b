/*
 * The random source is created with the activity and handed out through getRandom, so a screen's
 * figures all come from one sequence.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * Base of the booster screens (battery, CPU, RAM). Each screen draws its displayed figures from
 * one random source that lives as long as the screen.
 */
public class BaseActivity2 extends AppCompatActivity {
    private final Random random = new Random();

    public Random getRandom() {
        return random;
    }
}
