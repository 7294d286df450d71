/*
 * Same shape as Items, except that its post1 field holds a Post1.
 */
package res.tm.posto.model2;

public class Items1 {
    Post1 post1;

    public Post1 getPost1() {
        return post1;
    }

    public void setPost1(Post1 post1) {
        this.post1 = post1;
    }
}
