package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Kind 1 is a bottom navigation button whose payload is the page key; kind 2 is a calculator key
 * whose payload is the display TextView.
 */
public final class ActionDispatchListener implements View.OnClickListener {
    public static final String ERROR_TEXT = "错误";

    public final MainActivity activity;
    public final Object payload;
    public final int kind;

    public ActionDispatchListener(MainActivity activity, Object payload, int kind) {
        this.activity = activity;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        if (kind == 1) {
            activity.currentPage = (String) payload;
            activity.showCurrentPage();
            return;
        }
        TextView display = (TextView) payload;
        String key = ((TextView) view).getText().toString();
        String text = activity.displayText;
        // typedKeys holds the keys since the last C or =; empty means the next digit starts afresh.
        boolean fresh = activity.typedKeys.isEmpty();
        if ("C".equals(key)) {
            text = "0";
            activity.typedKeys = "";
        } else if ("=".equals(key)) {
            if ("number_equal".equals(activity.app.timetable.activation) && "0421".equals(activity.typedKeys)) {
                activity.displayText = "0";
                activity.typedKeys = "";
                activity.returnToMainPage();
                return;
            }
            if (!fresh) {
                double value = evaluate(text);
                text = Double.isFinite(value) ? BigDecimal.valueOf(value).stripTrailingZeros().toPlainString() : ERROR_TEXT;
            }
            activity.typedKeys = "";
        } else if ("÷×−+".contains(key)) {
            if (ERROR_TEXT.equals(text)) {
                text = "0";
            }
            char last = text.charAt(text.length() - 1);
            text = ("÷×−+".indexOf(last) >= 0 ? text.substring(0, text.length() - 1) : text) + key;
            activity.typedKeys += key;
        } else {
            // A lone 0 of the current number is replaced, as a plain calculator shows it.
            if (fresh || "0".equals(text)) {
                text = key;
            } else if (text.endsWith("0") && "÷×−+".indexOf(text.charAt(text.length() - 2)) >= 0) {
                text = text.substring(0, text.length() - 1) + key;
            } else {
                text = text + key;
            }
            activity.typedKeys += key;
        }
        activity.displayText = text;
        display.setText(text);
    }

    /**
     * Evaluates numbers joined by ÷ × − +, with × and ÷ before + and −. Only the first number may
     * carry a sign (a negative result typed on); a trailing operator is ignored.
     */
    public static double evaluate(String expression) {
        ArrayList<Double> numbers = new ArrayList<>();
        ArrayList<Character> operators = new ArrayList<>();
        int i = 0;
        while (i < expression.length()) {
            int start = i;
            if (expression.charAt(i) == '-') i++;
            while (i < expression.length() && "÷×−+".indexOf(expression.charAt(i)) < 0) i++;
            numbers.add(Double.parseDouble(expression.substring(start, i)));
            if (i < expression.length()) operators.add(expression.charAt(i++));
        }
        if (operators.size() == numbers.size()) operators.remove(operators.size() - 1);
        double total = 0;
        double term = numbers.get(0);
        char sum = '+';
        for (int k = 0; k < operators.size(); k++) {
            char op = operators.get(k);
            double next = numbers.get(k + 1);
            if (op == '×') {
                term *= next;
            } else if (op == '÷') {
                term /= next;
            } else {
                total = sum == '+' ? total + term : total - term;
                sum = op == '+' ? '+' : '-';
                term = next;
            }
        }
        return sum == '+' ? total + term : total - term;
    }
}
