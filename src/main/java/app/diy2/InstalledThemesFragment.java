/*
 * Shows the installed custom themes in a grid and keeps it current by listening to two theme
 * managers. onCreate registers the fragment with CustomThemeManager and ThemeManager, and
 * onDestroy removes it, so callbacks can arrive before the view exists; both callbacks therefore
 * check recyclerView first. onSlotsChanged hands the adapter a new list of descriptions, while
 * refreshList only redraws the items the adapter already holds.
 */
package app.diy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.GridSpacingItemDecoration;
import app.diy.InstalledThemeAdapter;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;

import java.util.List;

public class InstalledThemesFragment extends Fragment implements CustomThemeManager.ThemeChangeListener, ThemeManager.RefreshListener {

    public static final String CUSTOM_TYPE = "custom";
    public RecyclerView recyclerView;
    public InstalledThemeAdapter adapter;

    @Override
    public void onSlotsChanged(List<IOSInstalledThemeDescription> getInstalledDescriptions) {
        // The instanceof test also fails on a null adapter, so the update is skipped until
        // onCreateView has attached one.
        if (recyclerView != null && recyclerView.getAdapter() instanceof InstalledThemeAdapter) {
            InstalledThemeAdapter adapter = (InstalledThemeAdapter) recyclerView.getAdapter();
            adapter.updateItems(getInstalledDescriptions);
        }
    }

    public String getType() {
        return CUSTOM_TYPE;
    }

    public RecyclerView.Adapter createAdapter() {
        // Seeds the adapter with the manager's current descriptions; later changes reach it
        // through onSlotsChanged.
        adapter = new InstalledThemeAdapter(getActivity(), CustomThemeManager.getInstance().getInstalledDescriptions());
        return adapter;
    }

    @Override
    public void refreshList() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof InstalledThemeAdapter) {
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomThemeManager.getInstance().addListener(this);
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installed_themes, container, false);
        recyclerView = view.findViewById(R.id.installed_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter());
        // The column count is read from an integer resource and passed to both the grid and the
        // spacing decoration, so the gaps match the number of columns.
        int count = this.getActivity().getResources().getInteger(R.integer.theme_columns);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), count));
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(this.getActivity().getResources().getInteger(R.integer.theme_columns), (int) this.getContext().getResources().getDimension(R.dimen.theme_card_space), true, 0);
        recyclerView.addItemDecoration(itemDecoration);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the singletons stop calling back into this
        // fragment once it is destroyed.
        CustomThemeManager.getInstance().removeListener(this);
        ThemeManager.getInstance().removeListener(this);
    }
}
