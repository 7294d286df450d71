package res.tm.posto.model;

/**
 * One row of the offer list. It carries the same values under the same names as Prod, so it
 * only extends it.
 */
public class Offers extends Prod {
}
