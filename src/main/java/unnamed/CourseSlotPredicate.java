/*
 * Matches lessons whose courseId equals the given course's id. The argument is cast to Lesson, so
 * any other type throws ClassCastException.
 */
package unnamed;

import java.util.function.Predicate;

public final class CourseSlotPredicate implements Predicate {
    public final Course course;

    public CourseSlotPredicate(Course course) {
        this.course = course;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        Lesson lesson = (Lesson) obj;
        return this.course.id.equals(lesson.courseId);
    }
}
