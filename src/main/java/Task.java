/**
 * A unit of work that a TaskRunner holds.
 */
public interface Task {
}
