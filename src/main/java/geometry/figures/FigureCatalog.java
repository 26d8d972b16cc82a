/*
 * Builds the geometry solver's searchable catalog. initItems fills the inherited items collection
 * with group header entries, and after each header it adds one entry per shape or theorem; each
 * entry carries a ShapeType ordinal, PresentationActivity, a drawable and the group colour. The
 * purchase state of Product.GeometrySolver is read once at the start of initItems, and it sets the
 * last constructor argument of the octagon, dodecagon and several solids and theorems. isVisible
 * asks billing again on each call. The inherited ids list decides whether the annulus, sphere and
 * spherical wedge entries get an updated or new mark, and getId ties the section to the same
 * product ordinal that every entry carries.
 */
package geometry.figures;

import app.res.full.FullResources;
import geometry.presentation.PresentationActivity;
import app.core.AppSettings;
import app.core.Product;
import app.core.ProductTitles;
import NaN.calc.search.AbstractSection;
import NaN.calc.search.SearchItem;
import NaN.text.Translator;
import NaN.triangle.Deltoid;
import NaN.triangle.HexagonalPrism;
import NaN.triangle.HexagonalPyramid;
import NaN.triangle.OctagonCalculator;
import NaN.triangle.PentagonalPrism;
import NaN.triangle.RegularDodecagon;
import NaN.triangle.RegularPentagon;
import NaN.triangle.RightTriangularPrism;
import NaN.triangle.ShapeType;
import NaN.triangle.SphericalWedge;
import NaN.triangle.SquarePrismSolver2;
import NaN.triangle.SquarePyramidSolver;
import NaN.triangle.ThalesTheorem;
import NaN.triangle.TriangleSolver;
import NaN.triangle.TriangularPyramidSolver;
import NaN.triangle.Trigonometry;
import NaN.triangle.BarrelShape;
import NaN.triangle.TruncatedConeSolid;
import NaN.triangle.UnregularTriangularPrism;
import NaN.triangle.Cuboid;
import NaN.triangle.Ellipse;

import android.graphics.Color;

import java.util.List;

/**
 * All of its content is built in the overridden initItems, which reads the inherited ids and items
 * members rather than fields declared here.
 */
public class FigureCatalog extends AbstractSection {

    /**
     * Hands the id list straight to AbstractSection; initItems later compares entries' getPriority
     * values against the inherited ids, and a null list makes every checked entry count as
     * unknown.
     */
    public FigureCatalog(final List<Integer> ids) {
        super(ids);
    }

    @Override
    protected void initItems() {
        // Captured once, so every !nan argument below agrees within one build, and the flags
        // reflect the purchase state at the moment initItems runs; for example, with no purchase
        // nan is false and each !nan argument is true.
        boolean nan = AppSettings.getBilling().isPurchased(Product.GeometrySolver);

        // The two-argument SearchItem form (label and colour only) is used for group headers; each
        // header is followed by the entries of its group, which reuse its colour, dark red
        // rgb(181, 30, 30) here.
        SearchItem searchItem = new SearchItem(Translator.translate("Trójkąty"), Color.rgb(181, 30, 30));
        items.add(searchItem);

        // Fetched once and set as the title of the entries and later headers below, so the results
        // all name the same product.
        String productName = ProductTitles.titleOf(Product.GeometrySolver);

        // Shape entries share one argument layout: ShapeType ordinal as id, display name, null,
        // target activity, drawable, group colour, GeometrySolver ordinal, and a final flag; here
        // it is false, so this entry's flag does not depend on the purchase.
        searchItem = new SearchItem(ShapeType.Triangle.ordinal(), Translator.translate("Trójkąt"), null, PresentationActivity.class, FullResources.Drawable.mtriangle, Color.rgb(181, 30, 30), Product.GeometrySolver.ordinal(), false);
        // Extra keywords let the entry match searches for related terms, not only its display
        // name; each keyword goes through Translator just like the names.
        searchItem.addKeyword(Translator.translate("Trójkąt różnoboczny"));
        searchItem.addKeyword(Translator.translate("Trójkąt ostrokątny"));
        searchItem.addKeyword(Translator.translate("Trójkąt rozwartokątny"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.EquilateralTriangle.ordinal(), Translator.translate("Trójkąt równoboczny"), null, PresentationActivity.class, FullResources.Drawable.mtriangleeq, Color.rgb(181, 30, 30), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.IsoscelesTriangle.ordinal(), Translator.translate("Trójkąt równoramienny"), null, PresentationActivity.class, FullResources.Drawable.mtriangleisosceles, Color.rgb(181, 30, 30), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.RightTriangle.ordinal(), Translator.translate("Trójkąt prostokątny"), null, PresentationActivity.class, FullResources.Drawable.mtriangleright, Color.rgb(181, 30, 30), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.addKeyword(Translator.translate("Przyprostokątna"));
        searchItem.addKeyword(Translator.translate("Przeciwprostokątna"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        // The name is the translated word with an untranslated " 30-60-90" suffix appended, so
        // that suffix appears the same whatever language Translator returns.
        searchItem = new SearchItem(ShapeType.HalfEquilateralTriangle.ordinal(), Translator.translate("Trójkąt") + " 30-60-90", null, PresentationActivity.class, FullResources.Drawable.mtriangle6090, Color.rgb(181, 30, 30), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.addKeyword(Translator.translate("Przyprostokątna"));
        searchItem.addKeyword(Translator.translate("Przeciwprostokątna"));
        searchItem.setTitle(productName);
        items.add(searchItem);

        // The header colour is parsed from a hex string and differs from the rgb(232, 78, 15) that
        // the quadrilateral entries under it use.
        searchItem = new SearchItem(Translator.translate("Czworokąty"), Color.parseColor("#FFAB40"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Square.ordinal(), Translator.translate("Kwadrat"), null, PresentationActivity.class, FullResources.Drawable.mkwadrat, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Rectangle.ordinal(), Translator.translate("Prostokąt"), null, PresentationActivity.class, FullResources.Drawable.mprostokat, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Rhombus.ordinal(), Translator.translate("Romb"), null, PresentationActivity.class, FullResources.Drawable.mromb, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Parallelogram.ordinal(), Translator.translate("Równoległobok"), null, PresentationActivity.class, FullResources.Drawable.mrownolegl, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Trapezoid.ordinal(), Translator.translate("Trapez"), null, PresentationActivity.class, FullResources.Drawable.mtrapez, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.RightTrapezoid.ordinal(), Translator.translate("Trapez prostokątny"), null, PresentationActivity.class, FullResources.Drawable.mtrapezprosto, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.IsoscelesTrapezoid.ordinal(), Translator.translate("Trapez równoramienny"), null, PresentationActivity.class, FullResources.Drawable.mtrapezrowno, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Some names come from static methods on the shape classes, Deltoid.typeName here, rather
        // than from Translator, so the entry label matches what that class reports for itself.
        searchItem = new SearchItem(ShapeType.Kite.ordinal(), Deltoid.typeName(), null, PresentationActivity.class, FullResources.Drawable.mdeltoid, Color.rgb(232, 78, 15), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Circle and ellipse group; the header and its three entries share rgb(137, 42, 129).
        searchItem = new SearchItem(Translator.translate("Okrąg i elipsa"), Color.rgb(137, 42, 129));
        searchItem.setTitle(productName);
        items.add(searchItem);
        // The circle entry also carries keywords for arcs, sectors, segments, chords and central
        // angles, so those searches land on the circle page instead of needing entries of their
        // own.
        searchItem = new SearchItem(ShapeType.Circle.ordinal(), Translator.translate("Okrąg"), null, PresentationActivity.class, FullResources.Drawable.mokrag, Color.rgb(137, 42, 129), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Długość łuku"));
        searchItem.addKeyword(Translator.translate("Pole wycinka koła"));
        searchItem.addKeyword(Translator.translate("Pole odcinka koła"));
        searchItem.addKeyword(Translator.translate("Cięciwa"));
        searchItem.addKeyword(Translator.translate("Kąt środkowy"));
        searchItem.addKeyword(Translator.translate("Wycinek koła"));
        searchItem.addKeyword(Translator.translate("Odcinek koła"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        // The annulus entry is checked against ids before its keywords are added; the check reads
        // only getPriority, not the ShapeType ordinal passed here.
        searchItem = new SearchItem(ShapeType.Annulus.ordinal(), Translator.translate("Pierścień kołowy"), null, PresentationActivity.class, FullResources.Drawable.mpierscien, Color.rgb(137, 42, 129), Product.GeometrySolver.ordinal(), false);

        // Items whose id is not among the known ids get marked as updated
        if (((ids == null) || !(ids.contains(searchItem.getPriority())))) {
            searchItem.setUpdated(true);
        }
        searchItem.addKeyword(Translator.translate("Kąt środkowy"));
        searchItem.addKeyword(Translator.translate("Pole wycinka"));
        searchItem.addKeyword(Translator.translate("Obwód wycinka"));
        searchItem.addKeyword(Translator.translate("Wycinek pierścienia"));
        searchItem.setTitle(productName);
        items.add(searchItem);

        // The ellipse label comes from Ellipse.getDisplayName, and its flag stays false, so it
        // does not vary with the purchase.
        searchItem = new SearchItem(ShapeType.Ellipse.ordinal(), Ellipse.getDisplayName(), null, PresentationActivity.class, FullResources.Drawable.melipsa, Color.rgb(137, 42, 129), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Polygon group in rgb(55, 214, 179); from here on several entries pass !nan instead of
        // false.
        searchItem = new SearchItem(Translator.translate("Wielokąty"), Color.rgb(55, 214, 179));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Pentagon.ordinal(), RegularPentagon.defaultName(), null, PresentationActivity.class, FullResources.Drawable.mpieciokat, Color.rgb(55, 214, 179), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Hexagon.ordinal(), Translator.translate("Sześciokąt foremny"), null, PresentationActivity.class, FullResources.Drawable.mszesciokat, Color.rgb(55, 214, 179), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        // With no purchase, nan is false and the octagon gets true as its last argument; after
        // purchase it gets false, the same as the pentagon and hexagon entries, which always pass
        // false.
        searchItem = new SearchItem(ShapeType.Octagon.ordinal(), OctagonCalculator.defaultName(), null, PresentationActivity.class, FullResources.Drawable.mosmiokat, Color.rgb(55, 214, 179), Product.GeometrySolver.ordinal(), !nan);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Dodecagon.ordinal(), RegularDodecagon.title(), null, PresentationActivity.class, FullResources.Drawable.mdwunastokat, Color.rgb(55, 214, 179), Product.GeometrySolver.ordinal(), !nan);
        searchItem.addKeyword(Translator.translate("Okrąg wpisany"));
        searchItem.addKeyword(Translator.translate("Okrąg opisany"));
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Solids of revolution, coloured rgb(0, 160, 219) for the header and all five entries.
        searchItem = new SearchItem(Translator.translate("Bryły obrotowe"), Color.rgb(0, 160, 219));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Sphere.ordinal(), Translator.translate("Kula"), null, PresentationActivity.class, FullResources.Drawable.mkula, Color.rgb(0, 160, 219), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Wycinek kuli"));
        searchItem.addKeyword(Translator.translate("Odcinek kuli"));
        searchItem.addKeyword(Translator.translate("Czasza kuli"));
        searchItem.addKeyword(Translator.translate("Pole wycinka kuli"));
        searchItem.addKeyword(Translator.translate("Objętość wycinka kuli"));
        searchItem.addKeyword(Translator.translate("Promień podstawy odcinka kuli"));
        searchItem.addKeyword(Translator.translate("Pole odcinka kuli"));
        searchItem.addKeyword(Translator.translate("Objętość odcinka kuli"));
        searchItem.addKeyword(Translator.translate("Pole czaszy kuli"));

        // Same updated check as the annulus, run after all nine keywords are added; with ids null,
        // or lacking this entry's priority, the sphere is marked updated.
        if (((ids == null) || !(ids.contains(searchItem.getPriority())))) {
            searchItem.setUpdated(true);
        }
        searchItem.setTitle(productName);
        items.add(searchItem);
        // The spherical wedge passes !nan like the other purchase-dependent solids, and it is
        // marked differently below from the sphere before it.
        searchItem = new SearchItem(ShapeType.SphericalWedge.ordinal(), SphericalWedge.title(), null, PresentationActivity.class, FullResources.Drawable.mklinsferyczny, Color.rgb(0, 160, 219), Product.GeometrySolver.ordinal(), !nan);

        searchItem.addKeyword(Translator.translate("Część sfery"));
        searchItem.addKeyword(Translator.translate("Pole części sfery"));

        // Unlike the annulus and sphere, an unknown priority here sets the new mark rather than
        // updated; for example, an empty ids list marks this entry new while marking the sphere
        // and annulus updated.
        if (((ids == null) || !(ids.contains(searchItem.getPriority())))) {
            searchItem.setNew(true);
        }
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Cylinder.ordinal(), Translator.translate("Walec"), null, PresentationActivity.class, FullResources.Drawable.mwalec, Color.rgb(0, 160, 219), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        // Barrel and truncated cone pass !nan, while cylinder and cone pass false, so within this
        // group only the plain solids ignore the purchase state.
        searchItem = new SearchItem(ShapeType.Barrel.ordinal(), BarrelShape.barrelName(), null, PresentationActivity.class, FullResources.Drawable.mbeczka, Color.rgb(0, 160, 219), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Cone.ordinal(), Translator.translate("Stożek"), null, PresentationActivity.class, FullResources.Drawable.mstozek, Color.rgb(0, 160, 219), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.TruncatedCone.ordinal(), TruncatedConeSolid.displayName(), null, PresentationActivity.class, FullResources.Drawable.mstozeksciety, Color.rgb(0, 160, 219), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Prisms in rgb(0, 111, 87); cube, square prism and cuboid pass false, while the right
        // triangular, irregular triangular, pentagonal and hexagonal prisms pass !nan.
        searchItem = new SearchItem(Translator.translate("Graniastosłupy"), Color.rgb(0, 111, 87));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Cube.ordinal(), Translator.translate("Sześcian"), null, PresentationActivity.class, FullResources.Drawable.mszescian, Color.rgb(0, 111, 87), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Kula wpisana"));
        searchItem.addKeyword(Translator.translate("Kula opisana"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.SquarePrism.ordinal(), SquarePrismSolver2.shortName(), null, PresentationActivity.class, FullResources.Drawable.mgraniastoslupczwor, Color.rgb(0, 111, 87), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Cuboid.ordinal(), Cuboid.localizedName(), null, PresentationActivity.class, FullResources.Drawable.mprostopadloscian, Color.rgb(0, 111, 87), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.TriangularPrism.ordinal(), RightTriangularPrism.getShortName(), null, PresentationActivity.class, FullResources.Drawable.mgraniastosluptroj, Color.rgb(0, 111, 87), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);

        searchItem = new SearchItem(ShapeType.UnregularTriangularPrism.ordinal(), UnregularTriangularPrism.getDisplayName(), null, PresentationActivity.class, FullResources.Drawable.mgraniastosluptrojrozny, Color.rgb(0, 111, 87), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.PentagonalPrism.ordinal(), PentagonalPrism.getShortName(), null, PresentationActivity.class, FullResources.Drawable.mpentagonalprism, Color.rgb(0, 111, 87), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.HexagonPrism.ordinal(), HexagonalPrism.shortName(), null, PresentationActivity.class, FullResources.Drawable.mhexagonalprism, Color.rgb(0, 111, 87), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Pyramid group in rgb(255, 105, 109); only the regular tetrahedron passes false, and the
        // three pyramids after it pass !nan.
        searchItem = new SearchItem(Translator.translate("Ostrosłupy"), Color.rgb(255, 105, 109));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Tetrahedron.ordinal(), Translator.translate("Czworościan foremny"), null, PresentationActivity.class, FullResources.Drawable.mczworoscian, Color.rgb(255, 105, 109), Product.GeometrySolver.ordinal(), false);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.SquarePyramid.ordinal(), SquarePyramidSolver.defaultName(), null, PresentationActivity.class, FullResources.Drawable.msquarepyramid, Color.rgb(255, 105, 109), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Reuses the mczworoscian drawable of the tetrahedron entry, so both show the same picture
        // while keeping separate ShapeType ids.
        searchItem = new SearchItem(ShapeType.TriangularPyramid.ordinal(), TriangularPyramidSolver.getDisplayName(), null, PresentationActivity.class, FullResources.Drawable.mczworoscian, Color.rgb(255, 105, 109), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);

        searchItem = new SearchItem(ShapeType.HexagonPyramid.ordinal(), HexagonalPyramid.getLocalizedName(), null, PresentationActivity.class, FullResources.Drawable.mhexagonpyramid, Color.rgb(255, 105, 109), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // Last group, for theorems and trigonometry, in rgb(239, 181, 22); four of its five
        // entries share the mtrygonometria drawable, and Thales uses mtales.
        searchItem = new SearchItem(Translator.translate("Pozostałe"), Color.rgb(239, 181, 22));
        searchItem.setTitle(productName);
        items.add(searchItem);
        // The Pythagorean theorem entry passes false and carries the leg and hypotenuse keywords
        // also attached to the right triangle entries, so those searches match both.
        searchItem = new SearchItem(ShapeType.PythagoreanTheorem.ordinal(), Translator.translate("Twierdzenie Pitagorasa"), null, PresentationActivity.class, FullResources.Drawable.mtrygonometria, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), false);
        searchItem.addKeyword(Translator.translate("Przyprostokątna"));
        searchItem.addKeyword(Translator.translate("Przeciwprostokątna"));
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.ThalesTheorem.ordinal(), ThalesTheorem.defaultTitle(), null, PresentationActivity.class, FullResources.Drawable.mtales, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.Trigonometry.ordinal(), Trigonometry.getDefaultTitle(), null, PresentationActivity.class, FullResources.Drawable.mtrygonometria, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);

        // The cosine and sine theorem names come from TriangleSolver.titleFor with the ShapeType
        // whose ordinal also becomes the id, so name and id stay paired if the enum is reordered.
        searchItem = new SearchItem(ShapeType.CosineTheorem.ordinal(), TriangleSolver.titleFor(ShapeType.CosineTheorem), null, PresentationActivity.class, FullResources.Drawable.mtrygonometria, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);
        searchItem = new SearchItem(ShapeType.SineTheorem.ordinal(), TriangleSolver.titleFor(ShapeType.SineTheorem), null, PresentationActivity.class, FullResources.Drawable.mtrygonometria, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), !nan);
        searchItem.setTitle(productName);
        items.add(searchItem);
    }

    /**
     * Returns the same product ordinal passed to every entry above, tying the section to
     * Product.GeometrySolver.
     */
    @Override
    public int getId() {
        return Product.GeometrySolver.ordinal();
    }

    /**
     * Queries billing on every call rather than reusing nan, so visibility follows the current
     * purchase state, while the entries' flags only change when initItems runs again.
     */
    @Override
    public boolean isVisible() {
        return AppSettings.getBilling().isPurchased(Product.GeometrySolver);
    }
}
