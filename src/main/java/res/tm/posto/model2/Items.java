/*
 * Holds one Post in a field named post1, with a getter and a setter.
 */
package res.tm.posto.model2;

public class Items {
    Post post1;


    public Post getPost1() {
        return post1;
    }

    public void setPost1(Post post1) {
        this.post1 = post1;
    }
}
