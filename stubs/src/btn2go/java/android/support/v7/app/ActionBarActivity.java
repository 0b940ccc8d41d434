package android.support.v7.app;

/**
 * Stand-in for android.support.v7.app.ActionBarActivity of the old support library (deprecated in
 * 22.1, removed in 26): the served appcompat-v7 28 keeps the same activity as AppCompatActivity.
 */
@Deprecated
public class ActionBarActivity extends AppCompatActivity {
}
