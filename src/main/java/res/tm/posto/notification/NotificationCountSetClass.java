package res.tm.posto.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;

/**
 * Shows the cart count as a badge over the cart menu item's icon. Each screen keeps its own count
 * and draws it when its menu is prepared; setNotifyCount, called from code that has no menu, has
 * the menu last given to setAddToCart prepared again, so the screen showing it redraws its count.
 */
public class NotificationCountSetClass {

    private static MenuItem menuItem;
    private static Context menuContext;
    private static float density = 1f;

    /**
     * Remembers the item and shows count on it. Called on every menu preparation, so an icon that
     * already carries the badge gets its count changed instead of another badge.
     */
    public static void setAddToCart(Context context, MenuItem item, int count) {
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        menuItem = item;
        menuContext = context;
        draw(count);
    }

    /**
     * Asks the screen that showed the remembered item to prepare its menu again. Every screen's
     * count is told of the change, each with its own value, so count is not drawn here: the
     * last one told need not be the screen on show.
     */
    public static void setNotifyCount(int count) {
        if (menuContext instanceof Activity) {
            ((Activity) menuContext).invalidateOptionsMenu();
        }
    }

    /**
     * Shows count on the remembered item; 0 or less shows no badge.
     */
    private static void draw(int count) {
        if (menuItem == null || menuItem.getIcon() == null) {
            return;
        }
        Drawable icon = menuItem.getIcon();
        BadgeDrawable badge;
        if (icon instanceof LayerDrawable && ((LayerDrawable) icon).getNumberOfLayers() == 2
                && ((LayerDrawable) icon).getDrawable(1) instanceof BadgeDrawable) {
            badge = (BadgeDrawable) ((LayerDrawable) icon).getDrawable(1);
        } else {
            badge = new BadgeDrawable(density);
            icon = new LayerDrawable(new Drawable[]{icon, badge});
            menuItem.setIcon(icon);
        }
        badge.setCount(count);
        icon.invalidateSelf();
    }

    /**
     * A filled circle with the count in it, drawn in the top right corner of its bounds.
     */
    private static class BadgeDrawable extends Drawable {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();
        private String text = "";

        BadgeDrawable(float density) {
            circlePaint.setColor(Color.RED);
            circlePaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(9 * density);
            textPaint.setFakeBoldText(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        void setCount(int count) {
            text = count > 0 ? String.valueOf(count) : "";
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (text.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            float radius = Math.max(bounds.width(), bounds.height()) / 4f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, centerX, centerY + textBounds.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // A tint of the icon is not applied to the badge, so its number stays readable.
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
