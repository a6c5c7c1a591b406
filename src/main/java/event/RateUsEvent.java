package event;

/**
 * Posted when the user has submitted a rating in the rating dialog.
 */
public class RateUsEvent {
}
