package com.belrania.smarthouse;

import static com.belrania.smarthouse.StandIn.idleUntil;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrania.smarthouse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine, not a test: opens MainActivity under Robolectric, its host
 * here, waits for the server's reply and prints what the screen shows. README.md has the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void openMainActivity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressBar1);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        System.out.println("[" + activity.getSupportActionBar().getTitle() + "]");
        print(activity.findViewById(R.id.container));
    }

    // a row of the list on one line, other visible texts each on its own
    private static void print(View view) {
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                System.out.println("-" + texts(((RecyclerView) view).getChildAt(i)));
            }
        } else if (!texts(view).isEmpty()) {
            System.out.println(texts(view).trim());
        }
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            texts.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
