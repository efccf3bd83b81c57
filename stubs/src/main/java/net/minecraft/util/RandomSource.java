// Stand-in for the game's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /** -Dstandin.seed=N seeds every fresh source alike, so a run can be replayed. */
    static RandomSource create() { return create(Long.getLong("standin.seed", new Random().nextLong())); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return random.nextInt(bound); }

            public float nextFloat() { return random.nextFloat(); }

            public double nextDouble() { return random.nextDouble(); }

            public double nextGaussian() { return random.nextGaussian(); }
        };
    }
}
