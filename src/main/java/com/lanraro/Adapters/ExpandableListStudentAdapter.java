package com.lanraro.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanraro.Models.MenuModelStudent;
import com.lanraro.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * The student drawer menu: one group row per side-menu entry (name and icon, its colored icon and
 * bold blue text while it is the selected page) and, under an entry that has sub menus, one child
 * row per sub menu. A group whose child list is null or empty has no children and no arrow.
 */
public class ExpandableListStudentAdapter extends BaseExpandableListAdapter {

    private final Activity context;
    private List<MenuModelStudent> listDataHeader;
    private final HashMap<MenuModelStudent, List<MenuModelStudent>> listDataChild;
    private final LayoutInflater inflater;

    public ExpandableListStudentAdapter(Activity context, List<MenuModelStudent> listDataHeader,
                                        HashMap<MenuModelStudent, List<MenuModelStudent>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given group list (e.g. after the selection flags changed) and redraws the rows.
     */
    public void updateData(List<MenuModelStudent> listDataHeader) {
        this.listDataHeader = listDataHeader;
        notifyDataSetChanged();
    }

    private List<MenuModelStudent> children(int groupPosition) {
        if (listDataChild == null) return null;
        return listDataChild.get(listDataHeader.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return listDataHeader == null ? 0 : listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MenuModelStudent> children = children(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public MenuModelStudent getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public MenuModelStudent getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expandable_list_student_group, parent, false);
        }
        MenuModelStudent menu = getGroup(groupPosition);
        TextView name = convertView.findViewById(R.id.menu_name);
        ImageView icon = convertView.findViewById(R.id.menu_icon);
        ImageView indicator = convertView.findViewById(R.id.menu_indicator);

        name.setText(menu.getMenuName());
        if (menu.isSelected()) {
            name.setTextColor(ContextCompat.getColor(context, R.color.blue));
            name.setTypeface(null, Typeface.BOLD);
        } else {
            name.setTextColor(ContextCompat.getColor(context, R.color.black));
            name.setTypeface(null, Typeface.NORMAL);
        }
        String iconUrl = menu.isSelected() && notEmpty(menu.getIconColored()) ? menu.getIconColored() : menu.getIcon();
        loadIcon(iconUrl, icon);

        if (getChildrenCount(groupPosition) > 0) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setRotation(isExpanded ? 180f : 0f);
        } else {
            indicator.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expandable_list_student_child, parent, false);
        }
        MenuModelStudent menu = getChild(groupPosition, childPosition);
        TextView name = convertView.findViewById(R.id.submenu_name);
        ImageView icon = convertView.findViewById(R.id.submenu_icon);
        name.setText(menu.getMenuName());
        loadIcon(menu.getIcon(), icon);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Icons are urls from the menu service; a row without one shows no icon.
     */
    private void loadIcon(String url, ImageView into) {
        if (notEmpty(url)) {
            into.setVisibility(View.VISIBLE);
            Picasso.with(context).load(url.trim()).error(R.drawable.ic_error).into(into);
        } else {
            Picasso.with(context).cancelRequest(into);
            into.setImageDrawable(null);
            into.setVisibility(View.INVISIBLE);
        }
    }
}
