// Stand-in for JEI 19 (1.21) IIngredientType: only what the desert mod calls.
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI shows, such as item stacks. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
