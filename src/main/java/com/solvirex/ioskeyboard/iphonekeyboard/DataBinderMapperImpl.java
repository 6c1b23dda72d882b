/*
 * Data binding mapper for this module, routing lookups through tables that hold no layouts.
 * layoutIds and idByName start empty, and nameById holds only id 0 as "_all". With these tables,
 * getLayoutId yields 0 and both getDataBinder overloads return null. Actual binders come from the
 * mappers listed by collectDependencies.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  public static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Delegates to the base adapters mapper shipped with the data binding library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    return LayoutNames.nameById.get(localizedId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so the tag check runs only for ids present
    // in layoutIds.
    int localizedLayoutId=layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag=view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId=layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag=views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the no-layout value.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.idByName.get(tag);
    if(tmpVal == null) {
      return 0;
    } else {
      return tmpVal.intValue();
    }
  }

  public static class LayoutIdMap {
    public static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);

  }

  public static class LayoutNames {
    public static final SparseArray<String> nameById = new SparseArray<String>(1);
    static {
      nameById.put(0, "_all");
    }
  }
}
