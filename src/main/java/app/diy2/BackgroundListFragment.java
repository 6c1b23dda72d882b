/*
 * Builds a two-column vertical grid of background items for IOSSimpleBackgroundsActivity, whose
 * static instance serves as the context. onCreate restores the list from the bundle before
 * onCreateView hands it to a BackgroundAdapter2.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSimpleBackgroundsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundItem;

import app.diy.BackgroundAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of the backgrounds passed to the constructor. The list is kept in the saved state,
 * so a page the system recreates through the no-arg constructor shows the same backgrounds.
 */
@SuppressLint("ValidFragment")
public class BackgroundListFragment extends Fragment  {

    public RecyclerView recyclerView;


    public List<BackgroundItem> backgrounds;

    public BackgroundAdapter2 adapter;


    public BackgroundListFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list that onSaveInstanceState wrote under the same key. Without saved
            // state, the constructor's list stays, or null after the no-arg constructor.
            backgrounds = (List<BackgroundItem>) savedInstanceState.getSerializable("backgrounds");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_backgrounds, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView_backgrounds);

        // The static activity instance is the context for both the layout manager and the adapter,
        // rather than this fragment's own host.
        GridLayoutManager layoutManager = new GridLayoutManager(IOSSimpleBackgroundsActivity.instance, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BackgroundAdapter2(IOSSimpleBackgroundsActivity.instance, backgrounds);
        recyclerView.setAdapter(adapter);
        return rootView;

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList so the bundle holds a Serializable list whatever List type was
        // passed in; backgrounds must be non-null when this runs.
        outState.putSerializable("backgrounds", new ArrayList<>(backgrounds));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    /**
     * Keeps the caller's list by reference; only the no-arg path depends on the bundle.
     */
    public BackgroundListFragment(List<BackgroundItem> backgroundItems) {
        backgrounds = backgroundItems;
    }
}
