package com.lanraro.Adapters.sfadapter;

import android.content.Context;

import com.lanraro.Adapters.TextSpinnerAdapter;
import com.lanraro.Models.Budget;

import java.util.ArrayList;

/**
 * Spinner of study budgets: the range title, followed by the amount in the user's currency in
 * brackets when the server sent one.
 */
public class BudgetAdapter extends TextSpinnerAdapter<Budget> {

    public BudgetAdapter(Context context, ArrayList<Budget> list) {
        super(context, list);
    }

    /**
     * "Title (amount)", or just the title when there is no converted amount; e.g. the placeholder
     * row shows "Select".
     */
    @Override
    protected String label(Budget budget) {
        String title = budget.getTitle_budget() == null ? "" : budget.getTitle_budget();
        String amount = budget.getConverted_amount();
        if (amount != null && !amount.trim().isEmpty()) {
            return title + " (" + amount.trim() + ")";
        }
        return title;
    }
}
