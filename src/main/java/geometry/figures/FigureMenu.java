/*
 * Builds the geometry menu as a grid of colored tiles, each opening a presentation screen for one
 * figure, solid or theorem. createView makes a FixedGridView and sets its column count from the
 * screen orientation and pixel size. It pads the grid, attaches it to contentParent, and then
 * appends tiles in a fixed order: an optional guide tile, plane figures, solids, and theorems.
 * Every figure tile starts PresentationActivity with a "TaskType" extra holding a ShapeType
 * ordinal, and twelve of them also put "Pro" set to 1. Each figure listener calls
 * PremiumStatus.checkLicense() right after startActivity. The RGB color passed with each label
 * marks the family a tile belongs to.
 */
package geometry.figures;

import NaN.calc.PaintFactory;
import app.core.AppSettings;
import app.core.PremiumStatus;
import app.core.Product;
import NaN.label.FixedGridView;
import NaN.label.LabelView;
import NaN.text.Translator;
import NaN.triangle.BarrelShape;
import NaN.triangle.Cuboid;
import NaN.triangle.Deltoid;
import NaN.triangle.Ellipse;
import NaN.triangle.HexagonalPrism;
import NaN.triangle.HexagonalPyramid;
import NaN.triangle.OctagonCalculator;
import NaN.triangle.PentagonalPrism;
import NaN.triangle.RegularDodecagon;
import NaN.triangle.RegularPentagon;
import NaN.triangle.RightTriangularPrism;
import NaN.triangle.ShapeType;
import NaN.triangle.SquarePrismSolver2;
import NaN.triangle.SquarePyramidSolver;
import NaN.triangle.ThalesTheorem;
import NaN.triangle.TriangleSolver;
import NaN.triangle.TriangularPyramidSolver;
import NaN.triangle.Trigonometry;
import NaN.triangle.TruncatedConeSolid;
import NaN.triangle.UnregularTriangularPrism;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.tutorial.BaseActivity;
import app.tutorial.ViewFactory;

import geometry.presentation.EmptyPresentation;
import geometry.presentation.PresentationActivity;

/**
 * ViewFactory implementation that has no fields and keeps no state between calls, so each
 * createView call builds a new, independent grid of new tiles.
 */
public class FigureMenu implements ViewFactory {
    /**
     * Returns the grid after adding it to contentParent, so the caller gets the grid itself and
     * not its parent. The extensions parameter is never read, and heading is only touched by a
     * length call whose result is discarded. Labels come from two sources: Translator.translate on
     * a Polish literal, or a static name method on the matching NaN.triangle class.
     */
    @Override
    public ViewGroup createView(ViewGroup contentParent, final Context applicationContext, final BaseActivity activity, String heading, ViewGroup extensions) {
        // The grid is built on the activity's application context, while every tile uses the
        // applicationContext parameter; the activity itself is only used for metrics, resources
        // and starting screens.
        FixedGridView gridView = new FixedGridView(activity
                .getApplicationContext());

        // Fills dm with the current display size in pixels. Only the landscape branch below reads
        // it.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // In landscape the column count is three times the aspect ratio, truncated. For example,
        // 1920 by 1080 gives 1.777 times 3, which is 5.33, so 5 columns. Casting widthPixels to
        // float first matters: plain int division would give 1 and always yield 3 columns.
        // Portrait always uses 3 columns, so the 41 figure tiles fill 14 rows, and the last row
        // holds 2 tiles when the guide is absent.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridView.setColumnCount((int) ((float) dm.widthPixels / dm.heightPixels * 3));
        else
            gridView.setColumnCount(3);

        // All spacing goes through PaintFactory.dpToPx, so gaps keep the same physical size across
        // screen densities. The right inset of 3 dp is smaller than the left inset of 7 dp.
        gridView.setVerticalPadding(PaintFactory.dpToPx(15));
        gridView.setPadding(PaintFactory.dpToPx(7), PaintFactory.dpToPx(5),
                PaintFactory.dpToPx(3), PaintFactory.dpToPx(5));


        AppSettings.getBilling().hasPremium();

        heading.length();

        // The grid is attached before any tile exists; tiles added afterwards appear in the grid
        // in the order of their addView calls.
        contentParent.addView(gridView);

        // The guide tile uses the same light blue, rgb(0, 160, 219), as the round-solid tiles
        // further down.
        LabelView v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Przewodnik"), Color.rgb(0, 0xA0, 0xDB));
        // The literal 84 is not run through dpToPx, unlike the paddings, so this minimum height is
        // in raw pixels and looks smaller on denser screens. Every tile below repeats the same
        // value.
        v.setMinimumHeight(84);

        // Unlike the figure tiles, this listener never calls PremiumStatus.checkLicense().
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The guide opens EmptyPresentation with no "TaskType" extra, unlike every figure
                // tile. TutorialActivity reads "topBackground"; -1 keeps the default header.
                Intent intent = new Intent(activity, EmptyPresentation.class);
                intent.putExtra("topBackground", -1);
                activity.startActivity(intent);

            }
        });

        // The guide tile is built every time but only attached when AppSettings.isTutorialShown
        // returns true. Otherwise the grid starts at the square tile and every later tile moves
        // back one cell.
        if (AppSettings.isTutorialShown(applicationContext)) {

            gridView.addView(v);
        }

        // Reusing v is harmless because the previous tile is already a child of the grid, or
        // dropped. Each anonymous listener captures only the final activity and a ShapeType
        // constant, never v, so later reassignments don't reach earlier listeners.
        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Kwadrat"), Color.rgb(232, 78, 15)); //$NON-NLS-1$
        v.setMinimumHeight(84);


        // Template for every figure tile below: build an explicit intent for PresentationActivity,
        // tag it with the figure, start it, then run the license check.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                // The extra carries the constant's position in ShapeType, not its name. The
                // receiving side must map the int back with the same enum order, so inserting or
                // reordering ShapeType constants changes the number every tile sends.
                intent.putExtra("TaskType", ShapeType.Square.ordinal());
                activity.startActivity(intent);
                // startActivity only queues the new screen; it appears after this click handler
                // returns. So checkLicense runs while the menu is still in front, on every figure
                // tap, whether or not the tile is marked "Pro".
                PremiumStatus.checkLicense();
            }
        });

        // Square, rectangle, rhombus and parallelogram share the orange rgb(232, 78, 15), so the
        // four quadrilaterals read as one group.
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Prostokąt"), Color.rgb(232, 78, 15)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Rectangle.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Romb"), Color.rgb(232, 78, 15)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Rhombus.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Równoległobok"), Color.rgb(232, 78, 15)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Parallelogram.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        // The triangle family, from here through the 30-60-90 tile, uses the dark red rgb(181, 30,
        // 30).
        v.setTextAndColor(Translator.translate("Trójkąt"), Color.rgb(181, 30, 30)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Triangle.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Trójkąt równoboczny"), Color.rgb(181, 30, 30)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.EquilateralTriangle.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Trójkąt równoramienny"), Color.rgb(181, 30, 30)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.IsoscelesTriangle.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Trójkąt prostokątny"), Color.rgb(181, 30, 30)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.RightTriangle.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // Only the word before the angles is translated; the suffix " 30-60-90" is appended
        // untranslated in every language. The tile sends HalfEquilateralTriangle, whose name does
        // not match its label text.
        v.setTextAndColor(Translator.translate("Trójkąt") + " 30-60-90", Color.rgb(181, 30, 30)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.HalfEquilateralTriangle.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);


        v = new LabelView(applicationContext);
        // The three trapezoid tiles use dark blue rgb(39, 52, 139) and sit between the triangles
        // and the circles.
        v.setTextAndColor(Translator.translate("Trapez"), Color.rgb(39, 52, 139)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Trapezoid.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Trapez prostokątny"), Color.rgb(39, 52, 139)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.RightTrapezoid.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Trapez równoramienny"), Color.rgb(39, 52, 139)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.IsoscelesTrapezoid.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        // The circle family is purple rgb(137, 42, 129); the annulus and ellipse tiles use the
        // same color.
        v.setTextAndColor(Translator.translate("Okrąg"), Color.rgb(137, 42, 129)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Circle.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Pierścień kołowy"), Color.rgb(137, 42, 129)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Annulus.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The hex components 0x89, 0x2a, 0x81 equal 137, 42, 129, the same purple as the circle
        // and annulus. The label comes from Ellipse.getDisplayName() instead of a Translator
        // literal.
        v.setTextAndColor(Ellipse.getDisplayName(), Color.rgb(0x89, 0x2a, 0x81));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Ellipse.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The hex components 0x37, 0xd6, 0xb3 are 55, 214, 179, the teal shared by the pentagon,
        // hexagon, octagon, dodecagon and kite tiles.
        v.setTextAndColor(RegularPentagon.defaultName(), Color.rgb(0x37, 0xd6, 0xb3));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Pentagon.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });

        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The hexagon label is the only teal tile text that goes through Translator; the other
        // teal tiles ask their solver classes for a name.
        v.setTextAndColor(Translator.translate("Sześciokąt foremny"), Color.rgb(0x37, 0xd6, 0xb3)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Hexagon.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The octagon is the first tile whose intent carries the "Pro" extra.
        v.setTextAndColor(OctagonCalculator.defaultName(), Color.rgb(0x37, 0xd6, 0xb3));
        v.setMinimumHeight(84);

        AppSettings.getVisitCount(applicationContext);
        boolean bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Octagon.ordinal());
                // Twelve tiles add "Pro" with value 1: octagon, dodecagon, truncated cone, barrel,
                // right and unregular triangular prism, pentagonal and hexagonal prism, square,
                // triangular and hexagonal pyramid, and Thales. The other figure tiles leave the
                // key out, so any reader of the extra sees only its own default for them. The
                // listener itself never branches on purchase state.
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();

            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The dodecagon tile differs from the octagon tile only in label source and ShapeType.
        v.setTextAndColor(RegularDodecagon.title(), Color.rgb(0x37, 0xd6, 0xb3));
        v.setMinimumHeight(84);

        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Dodecagon.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();

            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The kite label comes from Deltoid.typeName() and its intent sends ShapeType.Kite, so the
        // class name, method and enum constant all differ for the same figure.
        v.setTextAndColor(Deltoid.typeName(), Color.rgb(0x37, 0xd6, 0xb3));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Kite.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // From here through the barrel, the solids of revolution reuse the guide's light blue,
        // rgb(0, 160, 219).
        v.setTextAndColor(Translator.translate("Kula"), Color.rgb(0, 0xA0, 0xDB)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Sphere.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Walec"), Color.rgb(0, 0xA0, 0xDB)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Cylinder.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(Translator.translate("Stożek"), Color.rgb(0, 0xA0, 0xDB)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Cone.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The truncated cone and the barrel are the "Pro" tiles of this blue group; sphere,
        // cylinder and cone send no such extra.
        v.setTextAndColor(TruncatedConeSolid.displayName(), Color.rgb(0, 0xA0, 0xDB));
        v.setMinimumHeight(84);

        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.TruncatedCone.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        v.setTextAndColor(BarrelShape.barrelName(), Color.rgb(0, 0xA0, 0xDB));
        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Barrel.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The prism family, from the cube through the hexagonal prism, is dark green rgb(0, 111,
        // 87).
        v.setTextAndColor(Translator.translate("Sześcian"), Color.rgb(0, 0x6F, 0x57)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Cube.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        // Label from SquarePrismSolver2.shortName(); the tile sends ShapeType.SquarePrism and no
        // "Pro" flag, like the cube and cuboid tiles.
        v.setTextAndColor(SquarePrismSolver2.shortName(), Color.rgb(0, 0x6F, 0x57));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.SquarePrism.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(Cuboid.localizedName(), Color.rgb(0, 0x6F, 0x57));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Cuboid.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);
        v = new LabelView(applicationContext);
        // The RightTriangularPrism label is paired with ShapeType.TriangularPrism. The next tile
        // pairs UnregularTriangularPrism with the constant of the same name, so the two triangular
        // prisms stay distinct only through their ordinals.
        v.setTextAndColor(RightTriangularPrism.getShortName(), Color.rgb(0, 0x6F, 0x57));
        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.TriangularPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(UnregularTriangularPrism.getDisplayName(), Color.rgb(0, 0x6F, 0x57));
        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.UnregularTriangularPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(PentagonalPrism.getShortName(), Color.rgb(0, 0x6F, 0x57));
        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.PentagonalPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The hexagonal prism sends ShapeType.HexagonPrism, without the "al" of the class name;
        // any code matching on the enum must use that spelling.
        v.setTextAndColor(HexagonalPrism.shortName(), Color.rgb(0, 0x6F, 0x57));

        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.HexagonPrism.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The pyramid family, from the tetrahedron through the hexagonal pyramid, is salmon
        // rgb(255, 105, 109). Only the tetrahedron tile has no "Pro" extra.
        v.setTextAndColor(Translator.translate("Czworościan foremny"), Color.rgb(255, 105, 109)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Tetrahedron.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The square pyramid label comes from SquarePyramidSolver.defaultName(), while the
        // triangular and hexagonal pyramids below use getDisplayName() and getLocalizedName().
        v.setTextAndColor(SquarePyramidSolver.defaultName(), Color.rgb(255, 105, 109));

        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.SquarePyramid.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();

            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(TriangularPyramidSolver.getDisplayName(), Color.rgb(255, 105, 109));
        v.setMinimumHeight(84);

        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.TriangularPyramid.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(HexagonalPyramid.getLocalizedName(), Color.rgb(255, 105, 109));

        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.HexagonPyramid.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // The theorem tiles close the grid in gold rgb(239, 181, 22), so they always fill the last
        // cells regardless of column count.
        v.setTextAndColor(Translator.translate("Twierdzenie Pitagorasa"), Color.rgb(239, 181, 22)); //$NON-NLS-1$
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.PythagoreanTheorem.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // Passing the same constant to titleFor and to the "TaskType" extra keeps this label and
        // the opened presentation tied to one ShapeType value; the sine tile below does the same.
        v.setTextAndColor(TriangleSolver.titleFor(ShapeType.CosineTheorem), Color.rgb(239, 181, 22));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.CosineTheorem.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        v.setTextAndColor(TriangleSolver.titleFor(ShapeType.SineTheorem), Color.rgb(239, 181, 22));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.SineTheorem.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // Thales is the only "Pro" tile among the theorems; the Pythagorean, cosine, sine and
        // trigonometry tiles send just "TaskType".
        v.setTextAndColor(ThalesTheorem.defaultTitle(), Color.rgb(239, 181, 22));
        v.setMinimumHeight(84);
        bought = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.ThalesTheorem.ordinal());
                intent.putExtra("Pro", 1);
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        v = new LabelView(applicationContext);
        // Last tile. Trigonometry is added after Thales, so it always takes the final grid cell.
        v.setTextAndColor(Trigonometry.getDefaultTitle(), Color.rgb(239, 181, 22));
        v.setMinimumHeight(84);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PresentationActivity.class);
                intent.putExtra("TaskType", ShapeType.Trigonometry.ordinal());
                activity.startActivity(intent);
                PremiumStatus.checkLicense();
            }
        });
        gridView.addView(v);

        // By now the grid already belongs to contentParent and holds 41 figure tiles, plus the
        // guide tile when the tutorial flag was set.
        return gridView;
    }
}
