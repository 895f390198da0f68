/*
 * Computes the 2x2 sample covariance matrix of two paired series and the real eigenvalues of a 2x2
 * matrix from its trace and determinant. The result of covariance can be passed straight to
 * eigenValues2X2.
 */
package com.landalio;

import java.util.List;

public final class MatrixMath {
    private MatrixMath() {
    }

    /** The 2x2 sample covariance matrix of two series of the same length. */
    public static double[][] covariance(List<Double> xs, List<Double> ys) {
        int n = xs.size();
        double meanX = 0.0;
        double meanY = 0.0;
        for (int i = 0; i < n; i++) {
            // Each value is divided by n before it is added, so the mean is built without a
            // separate sum. ys must have at least as many entries as xs.
            meanX += xs.get(i) / n;
            meanY += ys.get(i) / n;
        }
        double xx = 0.0;
        double xy = 0.0;
        double yy = 0.0;
        for (int i = 0; i < n; i++) {
            double dx = xs.get(i) - meanX;
            double dy = ys.get(i) - meanY;
            xx += dx * dx;
            xy += dx * dy;
            yy += dy * dy;
        }
        // Dividing by n - 1 gives the sample covariance. For xs 0,1,2 and ys 0,2,4 the means are 1
        // and 2, the sums are xx 2, xy 4 and yy 8, and the result is {{1,2},{2,4}}.
        return new double[][]{{xx / (n - 1), xy / (n - 1)}, {xy / (n - 1), yy / (n - 1)}};
    }

    /** The eigenvalues of a 2x2 matrix with real ones, the larger first. */
    public static double[] eigenValues2X2(double[][] m) {
        double trace = m[0][0] + m[1][1];
        double det = m[0][0] * m[1][1] - m[0][1] * m[1][0];
        // The eigenvalues are trace/2 ± sqrt(trace²/4 − det). For {{1,2},{2,4}}, trace is 5, det
        // is 0 and root is 2.5, which gives 5 and 0.
        double root = Math.sqrt(trace * trace / 4 - det);
        // A negative discriminant makes Math.sqrt return NaN, and that is how complex eigenvalues
        // are detected.
        if (Double.isNaN(root)) {
            throw new ArithmeticException("complex eigenvalues");
        }
        return new double[]{trace / 2 + root, trace / 2 - root};
    }
}
